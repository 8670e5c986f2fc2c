/*
 * Registers itself for its own surface callbacks and drives the shared CameraInterface through
 * them. It opens the camera when the surface is created and starts the preview into the holder on
 * each size or format change. It destroys the camera when the surface goes. getMatrixInstance
 * rescales upright preview coordinates to the view's current size.
 */
package com.syremex.and.travel.face;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览：画面就绪时打开前置摄像头并开始预览
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private final Matrix mMatrix = new Matrix();

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * 旋转后的预览坐标（PREVIEW_HEIGHT x PREVIEW_WIDTH）到本视图的缩放
	 */
	public Matrix getMatrixInstance() {
		// setScale replaces the whole matrix, so the one returned instance holds only the latest
		// view size; x divides by the preview height because the upright picture is the preview
		// turned on its side.
		mMatrix.setScale(getWidth() / (float) CameraInterface.PREVIEW_HEIGHT,
				getHeight() / (float) CameraInterface.PREVIEW_WIDTH);
		return mMatrix;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CameraInterface.getInstance().doOpenCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		CameraInterface.getInstance().doStartPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CameraInterface.getInstance().doDestroyCamera();
	}
}
