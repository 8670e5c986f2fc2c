/*
 * Builds a rename dialog whose single text field accepts only letters, digits and Chinese
 * characters, up to 12 GB18030 bytes. builder must run first: it inflates the layout and creates
 * the Dialog that setMsg, setSure and show rely on. The confirm button hands the trimmed text to
 * the caller through the clicked view's tag.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditDialog {

    private Context context;
    private Dialog dialog;

    private EditText text_msg;
    private TextView text_sure;
    private DisplayMetrics display;

    public EditDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(display);
        }
    }

    /**
     * The dialog is 80% of the screen width measured in the constructor, e.g. 864px on a 1080px
     * display. Cancel only dismisses.
     */
    public EditDialog builder() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option_rename, null);

        LinearLayout dialog_lay = view.findViewById(R.id.lay_dialog_rename);
        text_msg = view.findViewById(R.id.edit_dialog_text);

        InputFilter[] filters = {inputFilter};
        text_msg.setFilters(filters);

        TextView text_cancel = view.findViewById(R.id.cancel);

        text_sure = view.findViewById(R.id.btn_ok);

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        dialog_lay.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Null or empty msg leaves the field's current text unchanged.
     */
    public EditDialog setMsg(String msg) {
        if ( msg != null && !msg.equals("")){
            text_msg.setText(msg);
        }
        return this;
    }

    /**
     * With null or empty text no click listener is attached at all. A click with blank input shows
     * a toast (content cannot be empty) and keeps the dialog open. Non-blank input is stored as
     * the view's tag before listener runs and the dialog closes, so the listener can read it with
     * v.getTag().
     */
    public EditDialog setSure(String text, final View.OnClickListener listener) {//类似增加一个监听事件，实现点击按钮后运行你定义的方法
        if ( text != null && !text.equals("")) {
            text_sure.setText(text);
            text_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (! text_msg.getText().toString().trim().equals("")){
                        text_sure.setTag(text_msg.getText().toString().trim());
                        listener.onClick(v);
                        dialog.dismiss();
                    }else {
                        ToastHelper.showToast("内容不能为空");
                    }
                }
            });
        }
        return this;
    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Each inserted chunk is accepted or rejected whole: returning source keeps it, and returning
     * "" drops it. A deletion arrives as an empty source, which fails the + pattern and returns
     * "", the same as the deletion itself.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //这里的dest是已经显示的内容

            try {
                String speChat = "[a-zA-Z0-9\\u4E00-\\u9FA5]+";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                //匹配输入的字符串
                if (!matcher.matches()) {
                    source = "";//如果不是字母、数字或汉字，不显示
                } else {
                    // The limit counts GB18030 bytes of the whole current text plus the insertion.
                    // Letters and digits take one byte and characters in U+4E00–U+9FA5 take two,
                    // so the field holds 12 letters, 6 Chinese characters or a mix. dest still
                    // includes any selected span being replaced.
                    int destLen = dest.toString().getBytes("GB18030").length;
                    int sourceLen = source.toString().getBytes("GB18030").length;
                    Log.i("tag","String.valueOf(destLen "+dest);
                    Log.i("tag","String.valueOf(destLen "+destLen);
                    Log.i("tag","String.valueOf sourceLen)="+source);
                    Log.i("tag","String.valueOf sourceLen)="+sourceLen);
                    if (destLen + sourceLen > 12) {
                        source = "";//控制输入的长度
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                source = "";
            }

            return source;
        }
    };

}
