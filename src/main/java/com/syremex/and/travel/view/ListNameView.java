/*
 * Shows a vertical list of short text labels, each in a row box of the same size, and reports
 * which label was pressed. setStringList measures every string with one TextPaint. It sizes all
 * rows from the tallest and widest measured text plus inner padding, and rebuilds the layout
 * params together with one Region and one Rect per row. onDraw centres each label in its Rect, and
 * a touch-down is checked against the Regions so the listener gets the row index and its string.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Data;

public class ListNameView extends View {

    /**
     * Kept as the caller's list; row i of the DemonSize, Region and Rect lists matches
     * strings.get(i).
     */
    private List<String> strings;
    private Context context;
    private TextPaint textPaint;
    /**
     * One DemonSize per string, in input order. The height and width lists are sorted later only
     * to find their maximum, so after sorting their order no longer matches demonSizes.
     */
    protected List<DemonSize> demonSizes;
    protected List<Integer> demonHeights, demonWidths;
    /**
     * 计算后的控件内边距
     */
    private int padding_left, padding_right, padding_top, padding_bottom;

    /**
     * Content size from onSizeChanged, minus the View's own padding as returned by
     * getPaddingLeft() and related methods.
     */
    protected int width, height;

    /**
     * Row width minus the left inner padding, set by setClickArea.
     */
    private int this_width = 0;

    private onClickItem listener;

    /**
     * Rebuilt on each setStringList. The Regions are used for touch tests, and the Rects supply
     * the row top when drawing.
     */
    protected List<Region> regionList;
    protected List<Rect> rectList;

    /**
     * Ascending order, so after sorting the last element is the maximum.
     */
    private class ThisCompactor implements Comparator<Integer> {
        @Override
        public int compare(Integer o1, Integer o2) {
            return Integer.compare(o1, o2);
        }
    }

    public interface onClickItem {
        void click(int position, String s);
    }

    public ListNameView(Context context) {
        this(context, null);
    }

    public ListNameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.blue_button));
        textPaint.setTextSize(AppUtils.sp2px(context, 10));
        this.regionList = new ArrayList<>();
        // Goes through the overridden setPadding, which is why context is assigned before this
        // call.
        setPadding(0, 0, 0, 0);

        // Default inner padding is 5 dp left and right and 2 dp top and bottom, converted to
        // pixels. It replaces the zeros set just above.
        int padding_default_10 = AppUtils.dip2px(context, 5);
        int padding_default_5 = AppUtils.dip2px(context, 2);

        padding_left = padding_default_10;
        padding_right = padding_default_10;
        padding_top = padding_default_5;
        padding_bottom = padding_default_5;

        setWillNotDraw(false);
    }

    /**
     * 内边距（输入int类型，单位：dp）
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Arguments are taken as dp and stored only in these fields. super.setPadding is not
        // called, so the View padding read in onSizeChanged is not changed here.
        padding_left = AppUtils.dip2px(context, left);
        padding_right = AppUtils.dip2px(context, right);
        padding_top = AppUtils.dip2px(context, top);
        padding_bottom = AppUtils.dip2px(context, bottom);
    }

    public void setListener(onClickItem listener) {
        this.listener = listener;
    }

    @Data
    private class DemonSize {
        private int height, width, height_true, width_true;
        private String s;

        private DemonSize(int h, int w, String s) {
            this.height = h;
            this.width = w;
            this.s = s;
        }
    }

    /**
     * Uses the tight glyph bounds, not the font line height, so the measured height depends on the
     * characters. The lists are created on first use.
     */
    private void measureText(String s) {
        Rect r = new Rect();
        textPaint.getTextBounds(s, 0, s.length(), r);
        if (this.demonSizes == null) {
            this.demonSizes = new ArrayList<>();
        }
        if (this.demonHeights == null) {
            this.demonHeights = new ArrayList<>();
        }
        if (this.demonWidths == null) {
            this.demonWidths = new ArrayList<>();
        }
        int heght = r.bottom - r.top;
        int width = r.right - r.left;
        demonSizes.add(new DemonSize(heght, width, s));
        demonHeights.add(heght);
        demonWidths.add(width);
    }

    public int getThis_width() {
        return this_width;
    }

    private void setClickArea() {
        // The last element after sorting is the maximum. An empty string list makes get(size - 1)
        // throw, so setStringList needs at least one entry.
        Collections.sort(demonHeights, new ThisCompactor());
        Collections.sort(demonWidths, new ThisCompactor());
        // Every row gets the same box: the tallest text plus top and bottom padding, and the
        // widest text plus left and right padding.
        for (DemonSize d : demonSizes) {
            d.setHeight_true(demonHeights.get(demonHeights.size() - 1) + padding_top + padding_bottom);
            d.setWidth_true(demonWidths.get(demonWidths.size() - 1) + padding_left + padding_right);
        }
        // Example: bounds of 40x12 and 60x14 px with 10 px padding across and 4 px down give rows
        // of 80x22 px and a view of 80 by 44 px.
        int height = (demonHeights.get(demonHeights.size() - 1) + padding_top + padding_bottom) * strings.size();
        int width = demonWidths.get(demonWidths.size() - 1) + padding_left + padding_right;
        // Params are replaced only when the current ones are of these three types, so a view with
        // null params keeps its size. The new params carry no margins from the old ones.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
        // With the example above, this is 80 - 10 = 70.
        this_width = width - padding_left;

        this.regionList = new ArrayList<>();
        this.rectList = new ArrayList<>();
        int i = 0;
        for (DemonSize d : demonSizes) {
            // Rows stack from the top with no gap: row i spans y from i*h to (i+1)*h and x from 0
            // to the row width.
            int top = d.getHeight_true() * i;
            int bottom = d.getHeight_true() * (i + 1);
            int right = d.getWidth_true();
            Region region = new Region(0, top, right, bottom);
            Rect rect = new Rect(0, top, right, bottom);
            regionList.add(region);
            rectList.add(rect);
            i++;
        }
        this.invalidate();
    }

    private void drawText(Canvas canvas, Rect rect, DemonSize size) {
        // x centres the measured width in the row. The baseline sits (row height + text height) /
        // 2 below the row top; for example (22 + 14) / 2 = 18, which roughly centres a 14 px text.
        canvas.drawText(size.getS(), (size.getWidth_true() - size.getWidth()) / 2,
                (size.getHeight_true() + size.getHeight()) / 2 + rect.top, textPaint);
    }

    /**
     * Clears all measurement lists first, so repeated calls replace the rows rather than add to
     * them.
     */
    public void setStringList(List<String> strings) {
        this.strings = strings;
        this.demonSizes = new ArrayList<>();
        this.demonHeights = new ArrayList<>();
        this.demonWidths = new ArrayList<>();
        for (String s : this.strings) {
            measureText(s);
        }
        setClickArea();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a non-empty list is set. rectList is read at the same index as
        // demonSizes because both come from one loop in list order.
        if (strings != null && strings.size() > 0) {
            int i = 0;
            for (DemonSize size : demonSizes) {
                drawText(canvas, rectList.get(i), size);
                i++;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // True is returned on down even without a listener, so the gesture is kept. The click
            // fires on press, not on release.
            case MotionEvent.ACTION_DOWN: {
                if (listener != null) {
                    getPosition((int) event.getX(), (int) event.getY());
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    private void getPosition(int x, int y) {
        if (regionList != null && regionList.size() > 0) {
            int i = 0;
            for (Region r : regionList) {
                // The first row containing the point wins, and a touch outside every row reports
                // nothing.
                if (r.contains(x, y)) {
                    listener.click(i, strings.get(i));
                    return;
                }
                i++;
            }
        }
    }
}
