// Small replacement for the WheelView library view, written from this app's calls: draws the current item
// in the middle with its neighbours above and below, turns on drag and fling, settles on the nearest item
// and then tells the OnItemSelectedListener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final int minFling;
    private final int itemHeight;
    private VelocityTracker velocity;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private boolean centerLabel = true;
    private String label;
    private int current;
    /** Scroll position in pixels: item i is centred at i * itemHeight. */
    private int pos;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#A8A8A8"));
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#2A2A2A"));
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        itemHeight = (int) (textSize * 2.2f);
        scroller = new OverScroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(current);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** True: the label follows the middle item only; false: it follows every item. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        int count = count();
        current = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        pos = current * itemHeight;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String text(int index, boolean center) {
        Object item = adapter.getItem(index);
        String s = item == null ? "" : item.toString();
        return label != null && (center || !centerLabel) ? s + label : s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; i < count(); i++) width = Math.max(width, centerPaint.measureText(text(i, true)));
        setMeasuredDimension(resolveSize((int) width + itemHeight, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = count();
        if (count == 0) return;
        int base = Math.floorDiv(pos, itemHeight);
        float frac = (pos - base * itemHeight) / (float) itemHeight;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (cyclic) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (i - frac) * itemHeight;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            canvas.drawText(text(index, center), centerX, y + baseline, center ? centerPaint : textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                pos = clamp(pos + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                int v = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (Math.abs(v) > minFling) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (count() - 1) * itemHeight;
                    scroller.fling(0, pos, 0, -v, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    // A tap without a drag only settles back onto the current item, where the
                    // library's wheel scrolls to an item tapped above or below the middle.
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    private int clamp(int p) {
        return cyclic ? p : Math.max(0, Math.min((count() - 1) * itemHeight, p));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            pos = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    /** Slides to the nearest item; once there, reports it if it changed. */
    private void settle() {
        int nearest = Math.round(pos / (float) itemHeight);
        int target = clamp(nearest * itemHeight);
        if (target != pos) {
            scroller.startScroll(0, pos, 0, target - pos, 200);
            postInvalidateOnAnimation();
            return;
        }
        int count = count();
        int index = cyclic ? Math.floorMod(nearest, count) : Math.max(0, Math.min(count - 1, nearest));
        pos = index * itemHeight;
        invalidate();
        if (index != current) {
            current = index;
            if (listener != null) listener.onItemSelected(index);
        }
    }
}
