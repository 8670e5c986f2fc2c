/*
 * Lays out its children inside a bubble shape filled with the white colour resource: a rounded
 * rectangle with a small downward triangle centred on its bottom edge, outlined in the blue_button
 * colour. onSizeChanged records the full size. onDraw fills the shape, then strokes the outline.
 * In a ViewGroup onDraw runs before the children are drawn, so children appear on top.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;

public class LinearMarkerTripWait extends LinearLayout {

    private Context context;
    private int dius;
    private Paint paint_solid,paint_circle_line;
    private Path path_rectangle;
    private int triangle_height,triangle_width;
    private int width,height;

    public LinearMarkerTripWait(Context context) {
        this(context,null);
    }

    public LinearMarkerTripWait(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LinearMarkerTripWait(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));//设置背景后布局才会调用onDraw
        this.context = context;
        paint_circle_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_circle_line.setStyle(Paint.Style.STROKE);
        paint_circle_line.setStrokeWidth(AppUtils.dip2px(context,1));
        paint_circle_line.setColor(ContextCompat.getColor(context,R.color.blue_button));
        paint_solid = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_solid.setColor(ContextCompat.getColor(context,R.color.white));
        // dius is the corner diameter, so corners have a 5dp radius. The triangle is 10dp wide and
        // 5dp tall.
        dius = AppUtils.dip2px(context,10);
        triangle_height = AppUtils.dip2px(context,5);
        triangle_width = AppUtils.dip2px(context,10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setPath(canvas);
    }

    private void setPath(Canvas canvas) {
        // The rectangle stops triangle_height above the bottom so the tip reaches the bottom edge.
        // At density 1 in a 200x60 view, height_rect is 55 and the triangle runs from (105,55) to
        // the tip (100,60) to (95,55).
        int height_rect = height - triangle_height;
        int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        canvas.saveLayer(0, 0, width, height, null, saveFlags); // 相当于在画布上增加一个图层（与restore（）配合）
        path_rectangle = new Path();

        path_rectangle.arcTo(new RectF(0, 0, dius, dius), -180, 90);
        path_rectangle.lineTo(width - dius/2, 0);
        path_rectangle.arcTo(new RectF(width - dius, 0, width, dius), -90, 90);
        path_rectangle.lineTo(width, height_rect - dius/2);
        path_rectangle.arcTo(new RectF(width - dius, height_rect - dius, width, height_rect), 0, 90);
        path_rectangle.lineTo(dius/2, height_rect);
        path_rectangle.lineTo(width/2 + triangle_width/2,height_rect);
        path_rectangle.lineTo(width/2,height);
        path_rectangle.lineTo(width/2 - triangle_width/2,height_rect);
        path_rectangle.lineTo(dius/2,height_rect);
        path_rectangle.arcTo(new RectF(0, height_rect - dius, dius, height_rect), 90, 90);
        path_rectangle.lineTo(0,dius/2);

        // Only the fill goes through the layer. The outline is drawn after restore, directly on
        // the canvas.
        canvas.drawPath(path_rectangle, paint_solid);
        canvas.restore();//合并图层

        //先画实心，再画边框线条（防止边框被覆盖）
        canvas.drawArc(new RectF(0, 0, dius, dius), -180, 90, false, paint_circle_line);
        // Each arc reuses its corner's box from the path, so the outline lies on the filled edge.
        canvas.drawArc(new RectF(width - dius, 0, width, dius), -90, 90, false, paint_circle_line);
        canvas.drawArc(new RectF(width - dius, height_rect - dius, width, height_rect), 0, 90, false, paint_circle_line);
        canvas.drawArc(new RectF(0, height_rect - dius, dius, height_rect), 90, 90, false, paint_circle_line);
        canvas.drawLine(dius/2,0,width - dius/2,0,paint_circle_line);
        canvas.drawLine(0,dius/2,0,height_rect - dius/2,paint_circle_line);
        canvas.drawLine(width,dius/2,width,height_rect - dius/2,paint_circle_line);

        // The bottom edge is stroked in two pieces that stop at the triangle's base corners. The
        // base stays unstroked, and the triangle's two sides carry the outline down to the tip.
        canvas.drawLine(dius/2,height_rect,width/2 - triangle_width/2,height_rect,paint_circle_line);
        canvas.drawLine(width/2 - triangle_width/2, height_rect,width/2, height,paint_circle_line);
        canvas.drawLine(width - dius/2, height_rect,width/2 + triangle_width/2, height_rect,paint_circle_line);
        canvas.drawLine(width/2 + triangle_width/2,height_rect, width/2,height,paint_circle_line);

    }
}
