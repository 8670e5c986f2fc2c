/*
 * Builds a row of six single-digit numeric boxes inside a given LinearLayout and steers focus so
 * that digits are entered in order. initView(Context, LinearLayout) must run before any other
 * method, because it sets the context and the boxes that they all use. After each entry, focus
 * jumps to the first empty box. Delete clears the last filled box, and filling all six boxes
 * reports the joined code to the finish listener. The boxes, indexNow and endTime are shared by
 * all the listeners.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;

import java.util.ArrayList;

public class VerifyPswdView {
    private Context context;
    private LinearLayout linearLayout;
    private ArrayList<EditText> editTexts = new ArrayList<EditText>();
    private Drawable drawableLine;
    /**
     * Sets how many boxes are built; focus reports completion only when this equals 6.
     */
    private int viewCounts = 6;//View个数
    private int editTextSize = 16;//EditText文字大小
    private int drawablePadding = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    /**
     * Only ever set to 0, so request and hideSoftWare always act on the first box.
     */
    private int indexNow = 0;//集合中的index值
    private IInputFinishListener iInputFinishListener;

    /**
     * Views are created before listeners are attached. editTexts is never cleared, so a second
     * call appends six more boxes.
     */
    public void initView(Context context, LinearLayout linearLayout) {
        this.context = context;
        this.linearLayout = linearLayout;
        initView();
        initListener();
    }

    //添加新的布局
    private void initView() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if(wm!=null)
            wm.getDefaultDisplay().getMetrics(outMetrics);
        // Each box is a twelfth of the screen width, for example 90 px on a 1080 px screen. If the
        // WindowManager is null the metrics stay 0 and the width becomes 0.
        int lineWidth = outMetrics.widthPixels/12;

        drawableLine = context.getResources().getDrawable(R.drawable.bg_black_line);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set here. One
        // Drawable instance serves as the underline of all six boxes.
        drawableLine.setBounds(0, 0, lineWidth, drawableLine.getIntrinsicHeight());
        drawablePadding = AppUtils.dip2px(context,3);
        paddingLeft = paddingTop = paddingRight = paddingBottom = AppUtils.dip2px(context,10);

        for (int i = 0; i < viewCounts; i++) {
            EditText editText = new EditText(context);
            editTexts.add(editText);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
            editText.setCompoundDrawables(null, null, null, drawableLine);
            editText.setCompoundDrawablePadding(drawablePadding);
            editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character filter and the number input type make each box accept a single
            // digit from a numeric keyboard.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setBackgroundDrawable(null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            editText.setGravity(Gravity.CENTER);
            // Only gaps between boxes get a margin, so no trailing space follows the last box.
            if (i < viewCounts - 1) {
                layoutParams.rightMargin = AppUtils.dip2px(context,15);
            }
            editText.setLayoutParams (layoutParams);
            linearLayout.addView(editTexts.get(i));
            if (i == 0) {
                editText.setFocusable(true);
            }
        }
    }

    public void initRequest() {
        indexNow = 0;
        request();
    }
    /**
     * Focuses box indexNow and forces the soft keyboard to open; an empty list is ignored.
     */
    public void request() {
        if (editTexts != null && editTexts.size() > 0) {
            editTexts.get(indexNow).requestFocus();
            //显示软件盘
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null)
                imm.showSoftInput(editTexts.get(indexNow), InputMethodManager.SHOW_FORCED);
        }
    }

    //初始化动作
    private void initListener() {
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed text that is blank is treated as empty, so whitespace does not
                    // advance focus.
                    String str = s.toString().trim();
                    if (str.length() != 0) {
                        focus(true);
                    }
                }
            });

            editTexts.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // onKey fires for both key down and key up. Only key down is handled, and
                    // backFocus throttles repeated calls so one press clears a single digit.
                    // Returning false keeps the default handling.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        backFocus();
                    }
                    return false;
                }
            });

            // When any box gains focus, for example by a tap, focus(false) redirects it to the
            // first empty box so that boxes cannot be filled out of order. Passing false keeps a
            // focus change from reporting completion.
            editTexts.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focus(false);
                    }
                }
            });
        }
    }

    /**
     * Time of the last clear by backFocus, used to ignore delete presses that come within 100 ms
     * of it.
     */
    long endTime = 0;

    /**
     * Scans from the last box to the first and clears the first non-empty box it finds. With
     * "1","2","3" in boxes 0 to 2, boxes 5 to 3 are skipped and box 2 is cleared and focused.
     * Within 100 ms of the previous clear, or when all boxes are empty, nothing changes.
     */
    private void backFocus() {
        long currentTime = System.currentTimeMillis();
        EditText view;
        for (int i = viewCounts - 1; i >= 0; i--) {
            view = getChildAt(i);
            int len = view.getText().length();
            if (len < 1 || currentTime - endTime <= 100) {
                continue;
            }
            view.setText("");
            view.setCursorVisible(true);
            view.requestFocus();
            endTime = currentTime;
            break;
        }
    }

    /**
     * Indexes editTexts, not the LinearLayout's children.
     */
    private EditText getChildAt(int index) {
        return editTexts.get(index);
    }

    /**
     * Walks from box 0 and hides the cursor on each filled box. The first empty box gets the
     * cursor and focus and the method returns. With "1","2" entered, box 2 is focused. The code is
     * reported only when no box is empty, isInput is true and a listener is set.
     */
    private void focus(Boolean isInput) {
        EditText view;
        for (int i = 0; i < viewCounts; i++) {
            view = getChildAt(i);
            int len = view.getText().length();
            if (len < 1) {
                view.setCursorVisible(true);
                view.requestFocus();
                return;
            } else {
                view.setCursorVisible(false);
            }
        }
        //如果全部输入,则执行完成操作
        if (isInput && viewCounts == 6 && iInputFinishListener != null) {
            iInputFinishListener.getCode(getCode());
        }
    }
    /**
     * Joins the trimmed box texts in box order, for example "123456".
     */
    private String getCode() {
        String code = "";
        for (EditText editText : editTexts
                ) {
            code = code + editText.getText().toString().trim();
        }
        return code;
    }
    /**
     * Empties every box, but focus stays where it is; initRequest moves it back to the first box.
     */
    public void clear(){
        for (EditText editText : editTexts
                 ) {
            editText.setText("");
        }
    }
    /**
     * Focuses box indexNow first so that its window token is used to hide the keyboard.
     */
    public void hideSoftWare(){
        editTexts.get(indexNow).requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null)
            imm.hideSoftInputFromWindow(editTexts.get(indexNow).getWindowToken(), 0); //隐藏键盘
    }
    public interface IInputFinishListener {
        void getCode(String code);
    }

    /**
     * The listener is called from focus(true) once the last empty box is filled.
     */
    public void setInputFinishListener(IInputFinishListener iInputFinishListener) {
        this.iInputFinishListener = iInputFinishListener;
    }
}
