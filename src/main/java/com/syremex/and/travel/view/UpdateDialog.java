/*
 * A full-screen update dialog that shows a version label and a scrollable message, with a confirm
 * button and a close image that is hidden when the update is forced. The four-argument constructor
 * supplies the texts and the force flag, and onCreate builds the view from them. Both click
 * handlers call the listener set through setClicklistener without a null check, so the listener
 * must be set before the dialog is shown.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.and.travel.R;

public class UpdateDialog extends Dialog {
    private Context context;
    /**
     * When true, onCreate hides the close image so the user is offered only the confirm button.
     */
    private boolean isForce;
    private String versionStr = "";
    private String msgStr = "";
    /**
     * Receives doConfirm from the OK button and doCancel from the close image; the dialog does not
     * dismiss itself in either case.
     */
    private ClickListenerInterface clickListenerInterface;
    public UpdateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Only this constructor stores the texts and force flag that onCreate reads.
     */
    public UpdateDialog(@NonNull Context context, String versionStr,String msgStr,boolean isForce) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.versionStr = versionStr;
        this.msgStr = msgStr;
        this.isForce = isForce;
    }

    protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public interface  ClickListenerInterface{
        public void doConfirm();
        public void doCancel();
    }

    public  void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the layout_ attributes of the XML root, which is why
        // the window size is set explicitly further down.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(view);
        Button bt_ok = view.findViewById(R.id.dialogUpdate_btn_ok);
        ImageView bt_cancel = view.findViewById(R.id.dialogUpdate_btn_cancel);
        TextView tv_version = view.findViewById(R.id.dialogUpdate_tv_version);
        TextView tv_msg = view.findViewById(R.id.dialogUpdate_tv_msg);
        // Without a movement method the TextView would cut off a message longer than its height
        // instead of letting it scroll.
        tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_msg.setText(msgStr);
        tv_version.setText(versionStr);
        // The close image is the only cancel control in this layout, so hiding it leaves confirm
        // as the single button.
        if(isForce)
            bt_cancel.setVisibility(View.GONE);
        else
            bt_cancel.setVisibility(View.VISIBLE);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
        // The window is sized to the full screen in pixels, for example 1080 by 1920 on such a
        // display, so the inflated layout decides where the visible card sits.
        Window dialogWindow = getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度
        lp.height = d.heightPixels; // 高度

        // Colour 0 is fully transparent, which removes the default dialog frame so only the
        // layout's own drawing shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Pushes the edited width and height back to the window; changing lp alone does not resize
        // it.
        dialogWindow.setAttributes(lp);
    }
}
