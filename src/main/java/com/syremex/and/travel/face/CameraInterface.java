/*
 * Owns one shared Camera, using the front lens when there is one, and hands face checking its
 * latest preview frame. Callers open the camera, start preview on a surface, optionally take a
 * picture, then destroy it; each step returns early when no camera is open. Preview frames arrive
 * in one recycled callback buffer and are copied into nv21 under its lock. getPreviewDate exposes
 * nv21 together with a second buffer of the same size for the reader. A taken picture is decoded
 * and passed to the registered TakePictureListener.
 */
package com.syremex.and.travel.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.syremex.and.travel.listener.TakePictureListener;
import com.syremex.and.travel.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 前置摄像头：打开、预览（NV21 帧）、拍照、释放
 */
public class CameraInterface {
	public static final int PREVIEW_WIDTH = 640;
	public static final int PREVIEW_HEIGHT = 480;

	private static CameraInterface instance;
	private Camera mCamera;
	private TakePictureListener mTakePictureListener;
	/**
	 * NV21 has a full luma plane plus interleaved chroma, each chroma part a quarter of that size,
	 * so 640 × 480 × 3 / 2 = 460800 bytes.
	 */
	private final byte[] nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
	private final byte[] buffer = new byte[nv21.length];

	/**
	 * Created on first use; synchronized so two threads cannot each create an instance.
	 */
	public static synchronized CameraInterface getInstance() {
		if (instance == null) {
			instance = new CameraInterface();
		}
		return instance;
	}

	public void setOnTakePictureListener(TakePictureListener listener) {
		mTakePictureListener = listener;
	}

	/**
	 * [0] 供检测用的帧缓冲，[1] 最新预览帧（拷贝时以它加锁）
	 */
	public List<Object> getPreviewDate() {
		List<Object> list = new ArrayList<Object>();
		list.add(buffer);
		list.add(nv21);
		return list;
	}

	public void doOpenCamera() {
		// A second open keeps the camera that is already open.
		if (mCamera != null) {
			return;
		}
		try {
			// Falls back to camera 0 when no front-facing camera is found.
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					id = i;
					break;
				}
			}
			mCamera = Camera.open(id);
		} catch (Exception e) {
			// A failed open leaves mCamera null, so the later steps do nothing.
			LogUtils.e("Camera open===" + e.getMessage());
		}
	}

	public void doStartPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			// Preview is stopped first so the parameters can be changed.
			mCamera.stopPreview();
			Camera.Parameters params = mCamera.getParameters();
			params.setPreviewFormat(ImageFormat.NV21);
			// The device must support this size; otherwise setParameters throws and preview does
			// not start.
			params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
			mCamera.setParameters(params);
			// Rotates only the displayed preview for portrait; the frame bytes stay unrotated.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			// A single buffer is queued, so each callback must give it back.
			mCamera.addCallbackBuffer(new byte[nv21.length]);
			mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (data != null) {
						synchronized (nv21) {
							// Copies at most nv21.length bytes: a larger frame is cut, and a
							// smaller one leaves the previous frame's tail in place.
							System.arraycopy(data, 0, nv21, 0, Math.min(data.length, nv21.length));
						}
					}
					// Returning the buffer lets the next frame arrive; without it, frames stop
					// after the first one.
					camera.addCallbackBuffer(data);
				}
			});
			mCamera.startPreview();
		} catch (Exception e) {
			LogUtils.e("Camera preview===" + e.getMessage());
		}
	}

	public void doTakePicture() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Bytes that do not decode give a null bitmap, and the listener is not called.
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null && mTakePictureListener != null) {
					mTakePictureListener.onTakePictuerResult(bitmap);
				}
			}
		});
	}

	public void doDestroyCamera() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.stopPreview();
			mCamera.release();
			// Nulled so doOpenCamera can open the camera again.
			mCamera = null;
		}
	}
}
