/*
 * Lets the user type a new nickname and returns it to the calling screen. The right title-bar
 * button saves: it trims the input, rejects an empty value with a toast, and otherwise returns the
 * name in the "nickName" extra with result code REQUEST_NICKNAME before finishing. The left button
 * finishes without calling setResult, so the caller gets the default canceled result.
 */
package com.syremex.and.travel.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.util.ToastHelper;

public class EditNickNameActivity extends BaseActivity {

    private EditText etNickName;
    /**
     * Passed to setResult as the result code, so the caller must compare resultCode against 0x5B3
     * (1459 in decimal).
     */
    private static final int REQUEST_NICKNAME = 0x5B3;    //0101 1011 0011

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        setTitleBarColor(getResources().getColor(R.color.yellow));
        // Sets the back icon on the left and the "保存" text on the right, which HandleTitleBarEvent
        // reports as RIGHT.
        setNavBtn(R.mipmap.iv_back, "", 0,"保存");
        setTitle(getString(R.string.modify_nick));
        initView();
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                String name = etNickName.getText().toString().trim();
                // The input is trimmed first, so a name made only of spaces counts as empty and
                // the screen stays open.
                if("".equals(name))
                    ToastHelper.showToast("昵称不能为空");
                else {
                    Intent intent = new Intent();
                    intent.putExtra("nickName", name);
                    // The caller receives the name under the "nickName" key together with result
                    // code 0x5B3.
                    setResult(REQUEST_NICKNAME, intent);
                    finish();
                }
                break;
        }

    }

    private void initView() {
        etNickName = (EditText) findViewById(R.id.et_nickname);
    }
}
