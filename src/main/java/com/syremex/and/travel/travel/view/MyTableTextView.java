/*
 * Draws the usual text first, then strokes a rounded rectangle in the current text colour just
 * inside the view's edges.
 */
package com.syremex.and.travel.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView framed like a number plate: a rounded border in the text colour around the text.
 */
public class MyTableTextView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public MyTableTextView(Context context) {
        this(context, null);
    }

    public MyTableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is one density-independent pixel wide, so it is 3 px on a density-3 screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half the stroke, so the line, centred on the rect edge, is not
        // clipped by the view bounds.
        float half = paint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(getCurrentTextColor());
        // The corner radius scales with height: a 48 px tall view gets 8 px corners.
        float corner = getHeight() / 6f;
        canvas.drawRoundRect(rect, corner, corner, paint);
    }
}
