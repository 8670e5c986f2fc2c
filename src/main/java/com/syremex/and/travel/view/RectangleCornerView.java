/*
 * Draws four L-shaped corner marks at the corners of the view's area, leaving the middle empty.
 * Each mark is two 15dp lines, 2dp thick, in the blue_title color. The area comes from
 * onSizeChanged, or from resetSize for a size the caller chooses, with 200 by 200 pixels used when
 * both sides are zero.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;

public class RectangleCornerView extends View {

    /**
     * Fallback size in pixels, used only when onSizeChanged reports 0 by 0.
     */
    private int default_height = 200;
    private int default_width = 200;
    private int width = 0;
    private int height = 0;

    private float line_width = 0;
    private Paint path_paint;

    public RectangleCornerView(Context context) {
        this(context, null);
    }

    public RectangleCornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        path_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path_paint.setStrokeWidth(AppUtils.dip2px(context, 2));
        path_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        path_paint.setColor(ContextCompat.getColor(context, R.color.blue_title));

        line_width = AppUtils.dip2px(context, 15);
    }

    /**
     * Takes height before width. Passing them to onSizeChanged stores them through the same path
     * the system size change uses, and the marks follow that size on the next draw.
     */
    public void resetSize(int height,int width){
        this.height = height;
        this.width = width;
        onSizeChanged(width,height,getWidth(),getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a 0 by 0 size falls back to the defaults; a size with just one zero side is kept as
        // given.
        if (w == 0 && h == 0) {
            this.width = default_width;
            this.height = default_height;
        } else {
            this.width = w;
            this.height = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);



        // Each pair of lines draws one corner: top-left here, then bottom-left, bottom-right and
        // top-right. Each line runs line_width from the corner along one edge.
        canvas.drawLine(0,0, line_width,0,path_paint);
        canvas.drawLine(0,0, 0,line_width,path_paint);

        canvas.drawLine(0,height-line_width, 0,height,path_paint);
        canvas.drawLine(0,height, line_width,height,path_paint);

        canvas.drawLine(width-line_width,height, width,height,path_paint);
        canvas.drawLine(width,height, width,height-line_width,path_paint);

        canvas.drawLine(width,0, width,line_width,path_paint);
        canvas.drawLine(width-line_width,0, width,0,path_paint);

    }
}
