/*
 * Presents a share sheet with three share targets and a dismiss area. builder inflates the layout,
 * wires the clicks and sizes the panel, and setListener supplies the callbacks. A listener must be
 * set before any target is tapped, because each target calls it directly and then dismisses the
 * dialog. Tapping the bottom area only dismisses.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syremex.and.travel.R;

public class AlertDialogShare {
    private Context context;
    private Dialog dialog;
    private RelativeLayout lLayout_bg;
    private OnShareListener listener;
    private View weixin;
    private View pengyou;
    private View xinlang;
    private View ll_bottom;
    private ImageView iv_cancle;

    /**
     * Read once in the constructor and used by builder to give the panel the display's full width.
     */
    private Display display;
    public AlertDialogShare(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogShare builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_share, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);

        weixin  = view.findViewById(R.id.weixin);
        pengyou = view.findViewById(R.id.pengyouquan);
        xinlang = view.findViewById(R.id.xinlang);
        ll_bottom = view.findViewById(R.id.ll_bottom);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        // On a 1080-pixel-wide screen this width is 918, and the edit is made on the panel's
        // current params object.
        ViewGroup.LayoutParams lp = lLayout_bg.getLayoutParams();
        lp.width = width;

        if (iv_cancle != null) {
            iv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // A tap here closes the sheet without calling the listener.
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.WeiXin();
                dialog.dismiss();
            }
        });
        xinlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Sina();
                dialog.dismiss();
            }
        });
        pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.PengYou();
                dialog.dismiss();
            }
        });

        // These new params take the place of the object edited above, so the panel ends up as wide
        // as the display and fills its parent's height.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * May be called before or after builder, since the click handlers read the field only when
     * tapped.
     */
    public AlertDialogShare setListener(OnShareListener listener) {
        this.listener = listener;
        return  this;
    }
    public void show() {
        dialog.show();
    }
    /**
     * One callback per share target, each called before the dialog is dismissed.
     */
    public interface OnShareListener {
        void WeiXin();
        void Sina();
        void PengYou();
    }
}
