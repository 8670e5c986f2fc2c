/*
 * A NestedScrollView whose first child can be dragged past the top or bottom edge and springs back
 * on release. onFinishInflate captures that child and onLayout records its resting bounds.
 * dispatchTouchEvent moves the child by a fraction of the finger's travel while an edge is
 * reached, then animates it home. Every event is still passed on to NestedScrollView, so normal
 * scrolling continues. setUPEnable and setDownEnable switch each direction on or off.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class SmoothNestedScrollView extends NestedScrollView {

    private float startY;
    private boolean isLoading = false;
    private boolean isRefresh = false;
    private boolean isUp = true;
    private boolean isDown = true;
    private View top;
    private View bottom;
    private View contentView;
    //MOVE_FACTOR越大移动速度越快
    private static float MOVE_FACTOR = 0.4f;
    private Rect originalRect = new Rect();
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private boolean isMoved = false;
    // 回弹动画的时间
    private static int ANIM_RETURN_TIME = 300;
    private float move_offset_bottom, move_offset_top;

    public SmoothNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public SmoothNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isCanPullDown() {
        // Pull-down is allowed at the top, or when the content's bottom is above the viewport's
        // bottom. For example, 800 px of content in a 1000 px view gives 800 < 1000 + 0, so it
        // holds.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isCanPullUp() {
        // Pull-up is allowed once the viewport's bottom reaches the content's end, which includes
        // content shorter than the view.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }


    public void setCustomTopView(View view) {
        if (view != null)
            top = view;
    }

    public void setCustomBottomView(View view) {
        if (view != null)
            bottom = view;
    }

    public void setUPEnable(boolean b) {
        this.isUp = b;
    }

    public void setDownEnable(boolean b) {
        this.isDown = b;
    }

    public void refreshFinish() {
        this.isRefresh = false;
    }

    public void loadFinish() {
        this.isLoading = false;
    }

    public interface DragListener {

        void refreshFinish();

        void loadFinish();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child moves. With no child, contentView stays null and touch handling
        // falls straight through to NestedScrollView.
        contentView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 初始化ContentView的原始位置
        if (contentView != null) {
            // Recorded after every layout, so drag offsets and the return both use the current
            // resting place.
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At touch-down the edge checks are combined with the enable flags, and startY
                // becomes the base for the drag distance.
                canPullDown = isCanPullDown() && isDown;
                canPullUp = isCanPullUp() && isUp;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canPullDown && !canPullUp) {
                    // If no edge was reachable at touch-down, each move re-checks and restarts the
                    // base. The drag is then measured from where the edge is reached, not from the
                    // first touch.
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                }
                float nowY = ev.getY();
                float deltaY = nowY - startY;
                boolean shouldMove = (canPullDown && isDown && deltaY > 0) || (canPullUp && deltaY < 0 && isUp);
                if (shouldMove) {
                    // A 100 px drag shifts the content (int)(100 × 0.4) = 40 px. layout() moves it
                    // directly without changing the scroll position.
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                        // The animation runs from the dragged top to the recorded top while the
                        // content is put back at its recorded bounds at once. Flags are cleared
                        // only when a drag happened; the next touch-down recomputes them anyway.
                        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                        anim.setDuration(ANIM_RETURN_TIME);
                        contentView.startAnimation(anim);
                        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

                    resetFlag();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    private void resetFlag() {
        canPullDown = false;
        canPullUp = false;
        isMoved = false;
    }

}
