/*
 * Measures itself to fit five stars and paints each one as a grey path. It then repaints the
 * filled part in amber under a clip. The mark lives in starMark; setStarMark clamps it and
 * redraws. markAt converts a touch x into a mark for subclasses to pass back to setStarMark.
 */
package com.syremex.and.travel.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars showing a mark from 0 to 5; a fractional mark fills part of a star.
 */
public class StarBar extends View {

    protected static final int STAR_COUNT = 5;
    private static final int STAR_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    protected float starMark = 0;
    protected float starSize;
    protected float starSpacing;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path star = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Stars are 16dp with 4dp gaps; on density 2 that is 32 px and 8 px.
        starSize = 16 * density;
        starSpacing = 4 * density;
    }

    /**
     * Clamped to 0..5.
     */
    public void setStarMark(float mark) {
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width covers five stars and four gaps: with 32 px stars and 8 px gaps, 160 + 32 = 192 px
        // plus padding.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stars shrink when the view is shorter than starSize, but their left positions still step
        // by the full starSize + starSpacing.
        float size = Math.min(starSize, getHeight() - getPaddingTop() - getPaddingBottom());
        // This centres the star row vertically within the padded height.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            makeStar(left + size / 2f, top + size / 2f, size / 2f);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            // The fill fraction for star i: with a mark of 2.5, stars 0 and 1 get 1, star 2 gets
            // 0.5, and stars 3 and 4 get 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // save and restore keep this clip from limiting the stars drawn after it.
                canvas.save();
                // Only the left fill fraction of the amber pass shows over the grey star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(STAR_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Star index at x, counted from 1, as a mark: the middle of the second star gives 1.5.
     */
    protected float markAt(float x) {
        float cell = starSize + starSpacing;
        float pos = x - getPaddingLeft();
        // Counts whole cells to the left of x. With 32 px stars, 8 px gaps and x at 56, index is
        // 1, inStar is 0.5 and the mark is 1.5. A touch in a gap clamps inStar to 1.
        int index = (int) (pos / cell);
        float inStar = Math.min(1, Math.max(0, (pos - index * cell) / starSize));
        // A negative x truncates to index 0 and inStar clamps to 0, so the mark is 0. Touches past
        // the last star clamp to 5.
        return Math.max(0, Math.min(STAR_COUNT, index + inStar));
    }

    private void makeStar(float cx, float cy, float radius) {
        star.reset();
        // Ten vertices every 36 degrees, starting straight up at -90 degrees, alternate between
        // the outer radius and 0.4 of it to form the star's points.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
