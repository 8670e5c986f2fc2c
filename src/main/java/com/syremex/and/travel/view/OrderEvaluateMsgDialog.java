/*
 * Shows a past order evaluation in the same bottom dialog layout, but read-only. The star bar
 * shows the given rating and ignores touches, the submit button is hidden, and the feeling tags
 * are disabled plain text views. build must be called before show or dismiss, because it creates
 * the Dialog. setText measures the tags, and listLinearLayout wraps them into centred rows,
 * creating each new row in linearLayouts before filling it. The rows are attached to the container
 * afterwards, in order.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.view.MyStarBar;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderEvaluateMsgDialog {

    protected Context context;
    protected Dialog dialog;
    private DisplayMetrics displayMetrics;
    private MyStarBar rating_select;
    private TextView text_button;
    private ImageView img_delete;
    /**
     * Tag views in input order. list_selected_width holds each tag's measured width plus its 10dp
     * right margin at the same index, and linearLayouts holds row p at index p.
     */
    private List<TextView> list_selected = new ArrayList<>();
    private List<Integer> list_selected_width = new ArrayList<>();
    private List<LinearLayout> linearLayouts = new ArrayList<>();


    public OrderEvaluateMsgDialog(Context context) {
        this.context = context;
        // The display width read here sizes the dialog and limits each row of tags.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public OrderEvaluateMsgDialog build(List<String> feel, int rating) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_evaluate, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Outside touches are ignored; the close icon or dismiss closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        LinearLayout linearLayout = view.findViewById(R.id.lay_list_select);

        rating_select = view.findViewById(R.id.rating);
        rating_select.setStarMark(rating);
        // Returning true consumes every touch on the bar, so the shown rating can't be changed.
        rating_select.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        text_button = view.findViewById(R.id.text_button);

        img_delete = view.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // INVISIBLE hides the button but keeps its space in the layout.
        text_button.setVisibility(View.INVISIBLE);

        LinearLayout lay_dialog_base = view.findViewById(R.id.lay_dialog_base);
        // Content spans the full display width in pixels.
        lay_dialog_base.setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

        setText(linearLayout, feel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void submit(final OnGetSelect onGetSelect) {
    }

    private void setText(LinearLayout linearLayout, List<String> feel) {
        // An empty list adds no rows.
        if (linearLayout != null && feel.size() > 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            int max_width = displayMetrics.widthPixels - linearLayout.getPaddingStart() - linearLayout.getPaddingEnd() - linearParams.rightMargin - linearParams.leftMargin;
            int padding_5 = AppUtils.dip2px(context, 5);
            int margin_10 = AppUtils.dip2px(context, 10);
            for (String string : feel) {
                TextView textView = new TextView(context);
                textView.setText(string);
                textView.setTextColor(ContextCompat.getColor(context, R.color.default_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textView.setPadding(padding_5, padding_5, padding_5, padding_5);
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.text_select_bg));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, 0, margin_10, 0);
                textView.setLayoutParams(textParams);
                // Measuring with unspecified specs gives the natural width, which the wrapping
                // needs before layout.
                textView.measure(0, 0);
                // Disabled, so the tags only display the feelings and can't be pressed.
                textView.setEnabled(false);
                list_selected.add(textView);
                list_selected_width.add(textView.getMeasuredWidth() + margin_10);

            }

            LinearLayout linearLayout_add = new LinearLayout(context);
            linearLayout_add.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_add.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin_10, 0, 0);
            linearLayout_add.setLayoutParams(layoutParams);
            // Row 0 is created here because listLinearLayout only creates the rows after the
            // first.
            linearLayouts.add(linearLayout_add);

            listLinearLayout(0, 0, linearLayout);

            for (LinearLayout linearLayout1 : linearLayouts) {
                LogUtils.e("log===" + linearLayout1.getChildCount());
                linearLayout.addView(linearLayout1);
            }
        }
    }

    // Fills row p with the tags from index j on, starting a new row when the width is used up.
    private void listLinearLayout(int j, int p, LinearLayout linearLayout) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        int max_width = displayMetrics.widthPixels - linearLayout.getPaddingStart() - linearLayout.getPaddingEnd() - linearParams.rightMargin - linearParams.leftMargin;

        int margin_10 = AppUtils.dip2px(context, 10);

        // Running sum of the widths in this row, including the tag being tried.
        int width_add = 0;
        for (int i = j; i < list_selected.size(); i++) {
            width_add = width_add + list_selected_width.get(i);
            // A row's first tag is always placed, even when wider than max_width, so each call
            // advances. With max_width 500 and widths 200, 200, 200: 200 and 400 fit row 0, but
            // 600 does not, so tag 2 starts row 1.
            if (width_add < max_width || i == j) {
                linearLayouts.get(p).addView(list_selected.get(i));
            } else {
                LinearLayout linearLayout_add = new LinearLayout(context);
                linearLayout_add.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout_add.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, margin_10, 0, 0);
                linearLayout_add.setLayoutParams(layoutParams);
                linearLayouts.add(linearLayout_add);
                // Row p+1 was appended just above so the recursive call can fetch it; the break
                // leaves the remaining tags to that call.
                listLinearLayout(i, p + 1, linearLayout);
                break;
            }
        }
    }


    public interface OnGetSelect {
        void getSelect(String rating, String fell);
    }
}
