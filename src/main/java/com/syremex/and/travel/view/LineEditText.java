/*
 * EditText that draws a hairline underline in the text_gray colour along its bottom edge, after
 * the normal text rendering.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syremex.and.travel.R;

public class LineEditText extends EditText {

    private Paint paint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.text_gray));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getLineCount();
        int height = getLineHeight();
        // Drawn at getHeight() - 1 so it stays inside the view. It spans the full width, ignoring
        // padding and line count.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
