/*
 * Builds a bottom-anchored rating dialog with a star bar, a close icon, a submit button and a set
 * of selectable feeling tags that wrap into centred rows. build must run first, because it creates
 * the Dialog and finds the views that show, dismiss and submit use. build passes the tag strings
 * to setText. setText makes one tag view per string and records its measured width plus its right
 * margin. listLinearLayout then spreads those tags over row layouts kept in linearLayouts. Tapping
 * the submit button sends the star mark and the comma-joined texts of the selected tags to the
 * OnGetSelect callback and closes the dialog.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class OrderEvaluateDialog {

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
    private List<SelectTextView> list_selected = new ArrayList<>();
    private List<Integer> list_selected_width = new ArrayList<>();
    private List<LinearLayout> linearLayouts = new ArrayList<>();


    public OrderEvaluateDialog(Context context) {
        this.context = context;
        // Screen metrics are read once here; widthPixels sets both the dialog width and the
        // row-wrapping limit.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public OrderEvaluateDialog build(List<String> feel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_evaluate, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Outside touches don't close the dialog; it closes through the close icon, the submit
        // button or dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        LinearLayout linearLayout = view.findViewById(R.id.lay_list_select);

        rating_select = view.findViewById(R.id.rating);
        // The bar starts at a full five-star mark.
        rating_select.setIntegerMark(true);
        rating_select.setStarMark(5.0f);


        text_button = view.findViewById(R.id.text_button);

        img_delete = view.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout lay_dialog_base = view.findViewById(R.id.lay_dialog_base);
        // Makes the content span the whole display width in pixels.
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

    /**
     * Only sets the button's listener, so build must have run first; each tap calls the callback
     * before the dialog closes.
     */
    public void submit(final OnGetSelect onGetSelect) {
        text_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is cast to int, so any fraction is dropped: 4.0 becomes "4" and 3.7
                // becomes "3".
                onGetSelect.getSelect((int) rating_select.getStarMark() + "", getSelected());
                dialog.dismiss();
            }
        });
    }

    private void setText(LinearLayout linearLayout, List<String> feel) {
        // With an empty list no rows are added at all.
        if (linearLayout != null && feel.size() > 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            int max_width = displayMetrics.widthPixels - linearLayout.getPaddingStart() - linearLayout.getPaddingEnd() - linearParams.rightMargin - linearParams.leftMargin;
            int padding_5 = AppUtils.dip2px(context, 5);
            int margin_10 = AppUtils.dip2px(context, 10);
            for (String string : feel) {
                SelectTextView textView = new SelectTextView(context);
                textView.setText(string);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textView.setPadding(padding_5, padding_5, padding_5, padding_5);
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.text_select_bg));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, 0, margin_10, 0);
                textView.setLayoutParams(textParams);
                // measure(0, 0) passes an unspecified spec both ways, so the measured width is the
                // tag's natural width with text and padding, which wrapping needs before any
                // layout pass.
                textView.measure(0, 0);
                list_selected.add(textView);
                list_selected_width.add(textView.getMeasuredWidth() + margin_10);

            }

            LinearLayout linearLayout_add = new LinearLayout(context);
            linearLayout_add.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_add.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin_10, 0, 0);
            linearLayout_add.setLayoutParams(layoutParams);
            // Row 0 must exist before listLinearLayout runs, because it adds to
            // linearLayouts.get(p) and only creates the rows after it.
            linearLayouts.add(linearLayout_add);

            listLinearLayout(0, 0, linearLayout);

            // Rows are attached to the container only after every tag is placed, in row order.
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

        // Running sum of the widths of the tags in this row, including the one being tried.
        int width_add = 0;
        for (int i = j; i < list_selected.size(); i++) {
            width_add = width_add + list_selected_width.get(i);
            // The i == j test always places a row's first tag, even one wider than the row, so
            // each call moves forward. With max_width 600 and three tags of 250: 250 and 500 fit
            // row 0, but 750 does not, so tag 2 starts row 1.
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
                // Row p+1 was appended just above, so get(p + 1) finds it. The break ends this row
                // because the recursive call places every remaining tag, giving one call per row.
                listLinearLayout(i, p + 1, linearLayout);
                break;
            }
        }
    }

    /**
     * Joins the trimmed texts of the selected tags in list order, for example "clean,quiet". The
     * length check drops the trailing comma, and with nothing selected the result is an empty
     * string.
     */
    private String getSelected() {
        StringBuilder stringBuffer = new StringBuilder();
        for (SelectTextView selectTextView : list_selected) {
            if (selectTextView.getSelected()) {
                stringBuffer.append(selectTextView.getText().toString().trim());
                stringBuffer.append(",");
            }
        }
        if (stringBuffer.toString().length() > 1)
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        return stringBuffer.toString();
    }

    public interface OnGetSelect {
        void getSelect(String rating, String fell);
    }
}
