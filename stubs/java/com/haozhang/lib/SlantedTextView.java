// Small replacement for the SlantedTextView library view, written from this app's calls:
// a band across the top-right corner with its text drawn along it.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(Color.parseColor("#9E9E9E"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public SlantedTextView setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;
        // The band runs between the lines x - y = w - 2a and x - y = w - a.
        float a = Math.min(textPaint.getTextSize() * 2f, Math.min(w, h) / 2f);
        band.reset();
        band.moveTo(w - 2 * a, 0);
        band.lineTo(w - a, 0);
        band.lineTo(w, a);
        band.lineTo(w, 2 * a);
        band.close();
        canvas.drawPath(band, bandPaint);

        float cx = w - 0.75f * a;
        float cy = 0.75f * a;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
