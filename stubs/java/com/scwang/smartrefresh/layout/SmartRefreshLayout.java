// Small replacement for the SmartRefreshLayout library's container, written from this app's calls.
// It holds its content (the first child), shows the header above it when pulled down and the footer
// below it when pulled up, and a pull past the header's (footer's) height reports a refresh (load-more)
// to the listener; finishRefresh/finishLoadmore put the content back after the given delay.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * States are plain ints in this stub, and onStateChanged gets only the new one; the library
     * passes its RefreshState enum, both old and new, together with the layout.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_WORKING = 3;
    public static final int STATE_DONE = 4;

    private final int touchSlop;
    private final int extraHeight;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    /** Content offset: positive while the header shows, negative while the footer shows. */
    private int offset;
    private int state = STATE_NONE;
    private boolean loading;
    private boolean dragging;
    private float downX, downY, lastY;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        extraHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, extraHeight));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, extraHeight));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finish(false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        finish(true, delayed);
        return this;
    }

    private void finish(final boolean load, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_WORKING && loading == load) {
                    setState(STATE_DONE);
                    animateTo(0);
                }
            }
        }, Math.max(0, delayed));
    }

    private void setState(int newState) {
        state = newState;
        if (loading) {
            if (footer != null) footer.onStateChanged(newState);
        } else if (header != null) {
            header.onStateChanged(newState);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        invalidate();
    }

    private void animateTo(final int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
                if (target == 0 && animation.getAnimatedFraction() >= 1f && state != STATE_WORKING) {
                    setState(STATE_NONE);
                }
            }
        });
        animator.start();
    }

    private int headerHeight() {
        return header != null ? header.getView().getMeasuredHeight() : extraHeight;
    }

    private int footerHeight() {
        return footer != null ? footer.getView().getMeasuredHeight() : extraHeight;
    }

    /** Starts a drag when the gesture pulls past the end that the content cannot scroll to. */
    private boolean startDrag(float x, float y) {
        if (state == STATE_WORKING) return false;
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(x - downX)) return false;
        if (dy > 0 && refreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            loading = false;
        } else if (dy < 0 && loadmoreListener != null && (content == null || !content.canScrollVertically(1))) {
            loading = true;
        } else {
            return false;
        }
        dragging = true;
        lastY = y;
        if (animator != null) animator.cancel();
        setState(STATE_PULL);
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(ev.getX(), ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev.getX(), ev.getY())) return true;
                int next = offset + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                if (loading) {
                    next = Math.max(-3 * footerHeight(), Math.min(0, next));
                } else {
                    next = Math.max(0, Math.min(3 * headerHeight(), next));
                }
                moveTo(next);
                int reach = loading ? footerHeight() : headerHeight();
                setState(Math.abs(next) >= reach ? STATE_RELEASE : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return true;
                dragging = false;
                if (state == STATE_RELEASE) {
                    setState(STATE_WORKING);
                    if (loading) {
                        animateTo(-footerHeight());
                        loadmoreListener.onLoadmore(this);
                    } else {
                        animateTo(headerHeight());
                        refreshListener.onRefresh(this);
                    }
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureChild(child, widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        }
        int w = content != null ? content.getMeasuredWidth() : 0;
        int h = content != null ? content.getMeasuredHeight() : 0;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (content != null) content.layout(0, offset, w, h + offset);
        if (header != null) {
            View v = header.getView();
            v.layout(0, offset - v.getMeasuredHeight(), w, offset);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(0, h + offset, w, h + offset + v.getMeasuredHeight());
        }
    }
}
