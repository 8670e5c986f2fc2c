/*
 * Draws a card-shaped background: a rounded rectangle with an inward triangular notch on each
 * side, set segment_height above the bottom edge. The shape is filled with one colour and, when
 * selected, also outlined in another. The constructor reads colours and sizes from XML attributes,
 * falling back to dp defaults. onSizeChanged stores the padded size and prepares a bitmap scaled
 * to that height, and each onDraw rebuilds the notched path from the stored sizes. selected and
 * resetImgId change state and call invalidate, so the next onDraw picks up the new flag or outline
 * colour.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syremex.and.travel.R;

public class CouponItemBg extends View {
    private Context context;

    protected int bg_color = 0;
    protected int bg_resources_id = 0;
    protected int bg_resources_color = 0;
    protected int bg_selected_color = 0;

    private boolean is_selected;

    protected int segment_color = 0;
    private int segment_height;
    private int triangle_width,triangle_height;
    private int height,width;
    /**
     * Corner radius (5dp) and its double: each corner arc is inscribed in a dius-by-dius square.
     */
    private int radius_,dius;
    protected Paint paint, paint_bg, segment_paint,paint_img;//Paint：画笔，定义所有画在画布上的颜色、样式等（第一个为选中边框，第二个背景色，第三个分隔线色，第四个为背景图片）
    protected Path path_rectangle,path_line;
    private Bitmap bitmap_img;


    public boolean isIs_selected() {
        return is_selected;
    }

    public CouponItemBg(Context context) {
        this(context,null);
    }

    public CouponItemBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CouponItemBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_img = new Paint();
        segment_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path_rectangle = new Path();
        path_line = new Path();

        // Attributes are read by their position in the CouponItemBg styleable, and each missing
        // one takes the default given beside it.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CouponItemBg);
        is_selected = typeArray.getBoolean(0,false);
        bg_resources_id = typeArray.getResourceId(4, R.mipmap.img_bg_book);
        bg_selected_color = typeArray.getColor(1, ContextCompat.getColor(context, R.color.selected_orange));
        bg_resources_color = typeArray.getColor(2, ContextCompat.getColor(context, R.color.img_orange));
        bg_color = typeArray.getColor(3, ContextCompat.getColor(context, R.color.color_white));
        segment_color = typeArray.getColor(7, ContextCompat.getColor(context, R.color.bg_segment_gray));
        triangle_width = typeArray.getDimensionPixelSize(5, dip2px(context, 5));
        triangle_height = typeArray.getDimensionPixelSize(6, dip2px(context, 10));
        segment_height = typeArray.getDimensionPixelSize(8, dip2px(context, 30));
        typeArray.recycle();

        segment_paint.setColor(segment_color);
        paint_bg.setColor(bg_color);
        paint.setColor(bg_selected_color);
        radius_ = dip2px(context,5);
        dius = radius_ * 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();
        // Rebuilt on each size change because resetMap scales to the current height; it may be
        // null if loading failed.
        bitmap_img = resetMap(getBitMap(bg_resources_id));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setPath(canvas);
    }


    private void setPath(Canvas canvas) {
        // Notch tips sit segment_height above the bottom. With height 200, segment_height 30 and
        // triangle_height 10, height_line is 170, so each notch spans y 165 to 175 with its tip
        // triangle_width in from the edge.
        int height_line = height - segment_height;
        int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // Drawing goes into an offscreen layer bounded by the padded size, and the restore at the
        // end composites it back.
        canvas.saveLayer(0, 0, width, height, null, saveFlags); // 相当于在画布上增加一个图层
        path_rectangle.reset();
        // Traced clockwise from the top-left corner: top edge, top-right arc, right side with its
        // notch, bottom-right arc, bottom edge, bottom-left arc, then up the left side through its
        // notch. Each arcTo joins its arc to the previous point with a straight line.
        path_rectangle.arcTo(new RectF(0, 0, dius, dius), -180, 90);
        path_rectangle.lineTo(width - radius_, 0);
        path_rectangle.arcTo(new RectF(width - dius, 0, width, dius), -90, 90);
        path_rectangle.lineTo(width,height_line - triangle_height / 2);
        path_rectangle.lineTo(width - triangle_width,height_line);
        path_rectangle.lineTo(width,height_line + triangle_height/2);
        path_rectangle.lineTo(width,height - radius_);
        path_rectangle.arcTo(new RectF(width - dius, height - dius, width, height), 0, 90);
        path_rectangle.lineTo(radius_, height);
        path_rectangle.arcTo(new RectF(0, height - dius, dius, height), 90, 90);
        path_rectangle.lineTo(0,height_line + triangle_height/2);
        path_rectangle.lineTo(triangle_width,height_line);
        path_rectangle.lineTo(0,height_line - triangle_height / 2);
        path_rectangle.lineTo(0,radius_);
        paint_bg.setColor(bg_color);
        canvas.drawPath(path_rectangle, paint_bg);
        // The outline strokes the same path 1dp wide. Its colour is set here on every draw, so a
        // colour passed to resetImgId shows on the next redraw.
        if (is_selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dip2px(context, 1));
            paint.setColor(bg_selected_color);
            canvas.drawPath(path_rectangle, paint);
        }
        canvas.restore();
    }

    /**
     * Above API 21 the resource is loaded as a Drawable and rendered at its intrinsic size into an
     * ARGB_8888 bitmap, which also covers vector drawables; older levels decode it directly.
     * Exceptions are printed, not rethrown, so the result can be null.
     */
    private Bitmap getBitMap(int id){
        Bitmap bmp = null;
        try {
            if (Build.VERSION.SDK_INT > 21) {
                Drawable vectorDrawable = ContextCompat.getDrawable(context, id);
                if (vectorDrawable == null) {
                    return null;
                }
                bmp = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                vectorDrawable.draw(canvas);
            } else {
                bmp = BitmapFactory.decodeResource(getResources(), id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private Bitmap resetMap(Bitmap bitmap){
        if ( bitmap == null ){
            return null;
        }
        // Uniform scale to the view height: a 150x200 bitmap in a 400px-tall view gets factor 2.0
        // and becomes 300x400.
        float b_height = height;//改变后的宽/高
        float wb = b_height / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(wb, wb);//长/宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 5dp at density 1.5 is 7.5 + 0.5, giving 8px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * color and img_color are colour resource ids resolved through ContextCompat.getColor, not
     * colour values.
     */
    public void resetImgId(int id,int color,int img_color){
        bg_resources_id = id;
        bg_selected_color = ContextCompat.getColor(context, color);
        bg_resources_color = ContextCompat.getColor(context, img_color);
        invalidate();
    }

    public void selected(boolean is_selected){
        this.is_selected = is_selected;
        invalidate();
    }

}
