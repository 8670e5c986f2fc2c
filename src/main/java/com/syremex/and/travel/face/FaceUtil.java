/*
 * Converts face rectangles and points from landscape preview coordinates to the upright picture by
 * a clockwise quarter turn. drawFaceRect draws a parsed face in that upright space. For the front
 * camera it first mirrors horizontally across the upright width, then draws the box outline and
 * each landmark as a filled dot.
 */
package com.syremex.and.travel.face;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸框坐标换算与绘制。预览帧为横向 width x height，旋转 90 度后为竖向 height x width。
 */
public class FaceUtil {

	/**
	 * 矩形顺时针旋转 90 度
	 */
	public static Rect RotateDeg90(Rect r, int width, int height) {
		// Example with height 480: left 10, top 20, right 110, bottom 220 becomes left 260, top
		// 10, right 460, bottom 110.
		return new Rect(height - r.bottom, r.left, height - r.top, r.right);
	}

	/**
	 * 点顺时针旋转 90 度
	 */
	public static Point RotateDeg90(Point p, int width, int height) {
		// Example with height 480: point (10, 20) becomes (460, 10).
		return new Point(height - p.y, p.x);
	}

	/**
	 * 在旋转后的画面上画人脸框和关键点；前置摄像头画面为镜像，左右翻转
	 */
	public static void drawFaceRect(Canvas canvas, FaceRect face, int width, int height, boolean frontCamera, boolean DrawOriRect) {
		if (canvas == null || face == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.rgb(255, 203, 15));
		paint.setStrokeWidth(Math.max(width, height) / 100f);
		paint.setStyle(Style.STROKE);

		Rect bound = DrawOriRect ? face.raw_bound : face.bound;
		if (frontCamera) {
			// The upright width is the preview height, so mirroring uses height: at height 480,
			// left 100 and right 200 become 280 and 380.
			bound = new Rect(height - bound.right, bound.top, height - bound.left, bound.bottom);
		}
		canvas.drawRect(bound, paint);

		if (face.point != null) {
			// The box is drawn first with STROKE, and the style then switches to FILL, so the dots
			// come out solid with radius equal to the stroke width, e.g. 6.4 for 640 x 480.
			paint.setStyle(Style.FILL);
			for (Point p : face.point) {
				canvas.drawCircle(frontCamera ? height - p.x : p.x, p.y, paint.getStrokeWidth(), paint);
			}
		}
	}
}
