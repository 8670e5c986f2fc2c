/*
 * Draws a wheel of adapter items around a middle row and turns touch into item changes. Drags from
 * the GestureDetector call doScroll directly, while a fling starts the Scroller and computeScroll
 * feeds its moving y to doScroll as deltas. doScroll folds scrollingOffset into whole rows,
 * changing currentItem and notifying changing listeners. onDraw places each row by its index
 * distance from currentItem plus scrollingOffset. The isScrolling, isSnapping and isTouching flags
 * shared by these paths decide whether computeScroll keeps moving, snaps the remainder to a row,
 * or ends the scroll.
 */
package com.syremex.and.travel.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.syremex.and.travel.travel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker over a WheelAdapter. The selected item sits in the middle row between two
 * lines, followed by the label. Dragging moves the items, a fling keeps them moving, and on
 * release the wheel snaps to the nearest item. Changing listeners hear every item passed;
 * scrolling listeners hear the start and end of each scroll.
 */
public class WheelView extends View {

    /**
     * Item text size in px, shared by all wheels and read at every measure and draw.
     */
    public static int TEXT_SIZE = 48;

    /**
     * Measured height is this many rows.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length in ms of the Scroller animation that snap starts.
     */
    private static final int SNAP_DURATION = 300;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private String label;

    /**
     * How far, in px, the items are moved down from their rest place; always under one item.
     */
    private int scrollingOffset = 0;
    /**
     * True from startScrolling to finishScrolling, so scroll start and end are each reported once
     * per scroll.
     */
    private boolean isScrolling = false;
    /**
     * Set while a snap animation runs, so that when the Scroller stops computeScroll ends the
     * scroll instead of snapping again.
     */
    private boolean isSnapping = false;
    /**
     * A finger is down; it keeps computeScroll from snapping in the middle of a drag.
     */
    private boolean isTouching = false;
    /**
     * The Scroller's previous y; each fling and snap start from y 0, so this is reset to 0 and
     * only the change is passed to doScroll.
     */
    private int lastScrollY;

    private Paint paint;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    /**
     * Both lists are iterated over copies, so a listener may add listeners during its callback.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Keeps the current index, moved back inside the new item range.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            // For example, with 3 items and currentItem 5 the index becomes 2; with no items it
            // becomes 0.
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // For example, with 5 items, -1 gives (-1 + 5) % 5 = 4 and 7 gives 2.
            index = ((index % count) + count) % count;
        }
        // Clearing the offset puts the new item exactly in the middle row.
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected int getItemsCount() {
        // A negative count from the adapter counts as no items.
        return adapter == null ? 0 : Math.max(0, adapter.getItemsCount());
    }

    private int getItemHeight() {
        // A row is twice the text size; the floor of 1 keeps the divisions in doScroll and onDraw
        // from dividing by zero when TEXT_SIZE is 0 or less.
        return Math.max(TEXT_SIZE * 2, 1);
    }

    private void changeItem(int index) {
        // No listener is told when the index does not change.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        float maxWidth = 0;
        // Only the first 100 items are measured for the width.
        int count = Math.min(getItemsCount(), 100);
        for (int i = 0; i < count; i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                maxWidth = Math.max(maxWidth, paint.measureText(item));
            }
        }
        if (label != null) {
            // The label adds its own width plus the same quarter-text-size gap that onDraw leaves
            // before it.
            maxWidth += paint.measureText(label) + TEXT_SIZE / 4f;
        }
        // One TEXT_SIZE is added as margin around the widest text.
        int width = (int) maxWidth + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(Math.max(1, TEXT_SIZE / 24f));
        // The two lines lie half a row above and below the centre, framing the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        // The lines are drawn even when there are no items.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this offset puts the text's vertical centre
        // on y.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // Rows needed on each side, plus one for a row partly shown during a scroll; for example,
        // a height of 480 with rows of 96 gives 240 / 96 = 2, so i runs from -3 to 3.
        int half = (int) (centerY / itemHeight) + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // A positive scrollingOffset moves every row down.
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY);
            // The highlight can pass to a neighbour before currentItem changes: with rows of 96
            // and an offset of 60, row 0 is 60 px from the centre and row -1 is 36 px away, so row
            // -1 is drawn as selected.
            boolean selected = distance < itemHeight / 2f;
            paint.setColor(selected ? SELECTED_COLOR : TEXT_COLOR);
            // Items fade towards the edges.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / Math.max(centerY, 1))));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, centerX, y + baseline, paint);
            if (selected && label != null) {
                paint.setTextAlign(Paint.Align.LEFT);
                // The label starts a quarter text size to the right of the centred item text.
                canvas.drawText(label, centerX + paint.measureText(text) / 2f + TEXT_SIZE / 4f, y + baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // A disabled or empty wheel returns false, so the events are not consumed.
            return false;
        }
        int action = event.getActionMasked();
        // isTouching turns false on release or cancel, which lets computeScroll snap once a fling
        // ends.
        isTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops the parent from taking over the drag as its own scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // When the detector handles the release as a fling it returns true and the fling runs
        // instead; any other release snaps at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            snap();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during an animation stops it, and clearing isSnapping makes computeScroll
            // wait for the release, which then snaps.
            if (isScrolling) {
                scroller.forceFinished(true);
                isSnapping = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous y minus the current y, so a finger moving down gives a
            // positive delta.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            isSnapping = false;
            lastScrollY = 0;
            // The fling starts at y 0 with bounds far out, so it is limited only by its velocity
            // or by doScroll stopping it at an end.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }
    };

    /**
     * Moves the items by delta px, passing from item to item as whole rows go by. A non-cyclic
     * wheel stops at its first and last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero: with rows of 96, an offset of 200 gives steps 2
        // and leaves 8, and an offset of -100 gives steps -1 (the next item) and leaves -4.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // At the top, steps is cut to the rows actually passed; for example, currentItem 1
            // with steps 3 moves to item 0 and removes one row from the offset.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= steps * itemHeight;
        // At either end, an offset that pulls past the end is cleared and a running fling is
        // stopped.
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeItem(pos);
        invalidate();
    }

    /**
     * Animates the items to the nearest row.
     */
    private void snap() {
        int itemHeight = getItemHeight();
        int target = 0;
        // With rows of 96, an offset of 60 is past half a row, so the target is 96 and the
        // distance is 36, and doScroll then moves to the next item with offset 0; an offset of 30
        // gives a distance of -30 back to its own row.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        int distance = target - scrollingOffset;
        // A wheel already on a row ends the scroll without animating.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        startScrolling();
        isSnapping = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!isScrolling) {
            return;
        }
        // True while the Scroller is still moving.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Redrawing again makes the framework call computeScroll on the next frame, which
            // keeps the animation stepping.
            postInvalidate();
        } else if (!isSnapping && !isTouching) {
            // A fling that ran out with no finger down is snapped to a row.
            snap();
        } else if (isSnapping) {
            // A finished snap ends the scroll and tells the scrolling listeners.
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isSnapping = false;
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
