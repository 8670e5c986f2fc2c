/*
 * Gathers static helpers for SharedPreferences persistence, image compression and file naming.
 * saveHaspMap writes a face-id to integer map to the "setting" store, and readHashMap reads it
 * back. Collected star names and a finish-all flag live in the "tasksetting" store.
 * getSmallerSizePath decides whether an image needs shrinking and calls compressImage, which
 * samples the bitmap down with calculateInSampleSize and writes it through saveMyBitmap.
 */
package com.syremex.and.travel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.qcloud.qcloudfr_android_sdk.sign.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @Title:FileUtils
 * @Description:文件操作工具类
 */
@SuppressLint("SimpleDateFormat")
public class FileUtils {

	private static final String SETTING_SHARE = "setting";
	private static final String SETTING_TASK = "tasksetting";
	private static final String MAP_INDEX = "mapIndex_";
	private static final String MAP_COUNT = "mapCount";
	private static final String FINISHED_NAMES = "finishedNames";
	private static final String IS_FINISHED_ALL = "isFinishAll";

	/**
	 * ： HashMap存储
	 * 
	 * @param context
	 * @param map
	 */
	public static void saveHaspMap(Context context, HashMap<String, Integer> map) {

		SharedPreferences settings = context.getSharedPreferences(SETTING_SHARE, Context.MODE_PRIVATE);
		// 将当前的人脸与照片关系覆盖
		SharedPreferences.Editor editor = settings.edit();
		// The first commit wipes the old mapping before the new one is written, so ids absent from
		// the new map are not left behind.
		editor.clear();
		editor.commit();
		int i = 0;
		// Example: {a=5, b=7} is saved as mapIndex_0=a, a=5, mapIndex_1=b, b=7 and mapCount=2, in
		// the map's iteration order. The ids themselves are keys, sharing the namespace with the
		// index and count keys.
		for (String faceId : map.keySet()) {
			editor.putString(MAP_INDEX + i, faceId); // 将当前的faceId存下来，当未传图片时需要
			editor.putInt(faceId, map.get(faceId));
			i++;
		}
		editor.putInt(MAP_COUNT, i);
		editor.commit();

	}

	/**
	 * 
	 * @Title:saveFinishAll
	 * @Description:保存标记所有星球完毕
	 * @param context
	 */
	public static void saveFinishAll(Context context) {

		SharedPreferences settings = context.getSharedPreferences(SETTING_TASK, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_FINISHED_ALL, true);
		editor.commit();
	}

	/**
	 * 
	 * @Title:getIsFinishAll
	 * @param context
	 * @return
	 */
	public static Boolean getIsFinishAll(Context context) {

		SharedPreferences settings = context.getSharedPreferences(SETTING_TASK, Context.MODE_PRIVATE);
		Boolean finished = settings.getBoolean(IS_FINISHED_ALL, false);
		return finished;
	}

	/**
	 * 
	 * @Title:saveAddedStar
	 * @Description:保存已收集得星球
	 * @param context
	 * @param addedName
	 *            已收集星球的id
	 */
	public static void saveAddedStar(Context context, String addedName) {

		SharedPreferences settings = context.getSharedPreferences(SETTING_TASK, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String names = settings.getString(FINISHED_NAMES, "");
		if (names != null && !names.equals("")) {
			// Names are joined with '-', so a name containing '-' comes back split into pieces; a
			// repeated name is appended again and only removed when read.
			names = names + '-' + addedName;
		} else {
			names = addedName;
		}

		editor.putString(FINISHED_NAMES, names);
		editor.commit();

	}

	/**
	 * 
	 * @Title:camAutoRefresh
	 * @Description:根据品牌判断是否需要单独矫正摄像头人脸识别
	 * @return
	 */
	public static boolean camAutoRefresh(Context context) {
		String str = Build.MODEL;
		// Matches when the device model contains the shown substring in any letter case.
		if (str.toLowerCase().contains("htc")) {
			return true;
		}
		return false;

	}

	/**
	 * 
	 * @Title:getSavedStarNames
	 * @Description:返回收集完毕的所有名字
	 * @param context
	 * @return
	 */
	public static List<String> getSavedStarNames(Context context) {
		SharedPreferences setting = context.getSharedPreferences(SETTING_TASK, Context.MODE_PRIVATE);
		String finishedNames = setting.getString(FINISHED_NAMES, "");
		// An empty store splits into one empty string, so the result is then a one-element list
		// holding "" rather than an empty list.
		String[] nameArr = finishedNames.split("-");
		List<String> returnList = null;
		if (nameArr != null && nameArr.length > 0) {
			returnList = new ArrayList<String>();
			for (String name : nameArr) {
				if (!returnList.contains(name)) {
					returnList.add(name);
				}
			}
		}
		return returnList;

	}

	/**
	 * ： 取得faceid对应数组 。
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<String, Integer> readHashMap(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SETTING_SHARE, Context.MODE_PRIVATE);
		HashMap<String, Integer> faceIdMap = null;
		int count = settings.getInt(MAP_COUNT, 0);
		// With a count of 0 the method returns null, not an empty map.
		if (count > 0) {
			faceIdMap = new HashMap<String, Integer>();
			for (int i = 0; i < count; i++) {
				String faceId = settings.getString(MAP_INDEX + i, ""); // 取当前的faceId

				Integer imgPath = settings.getInt(faceId, 0);
				// Entries with an empty id or a value of 0 are skipped; since 0 is also the
				// default for a missing key, a stored 0 is lost.
				if (!faceId.equals("") && imgPath != 0) {

					if (faceIdMap.containsKey(faceId)) {
						faceIdMap.remove(faceId);
					}
					faceIdMap.put(faceId, imgPath);
				}
			}

		}

		return faceIdMap;
	}

	/**
	 * 获取缩小图片的路径
	 * 
	 * @param mImagePath
	 * @return
	 */
	public static String getSmallerSizePath(String mImagePath) {
		File picFile;
		picFile = new File(mImagePath);
		String mOriginPath = mImagePath;
		long sizes = picFile.length();
		// Only files over 1.7 MiB (1,782,579 bytes) are compressed; smaller files, and missing
		// ones whose length reads 0, return the path unchanged.
		if (sizes > 1.7 * 1024 * 1024) {
			int index = mImagePath.lastIndexOf("/");
			String floder = Environment.getExternalStorageDirectory().getPath() + "/faceTemp/";
			File fileFolder = new File(floder);
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				fileFolder.mkdirs();
			}
			String fileName = mImagePath.substring(index + 1);
			// The cache name is the MD5 of the file name only, so two sources with the same name
			// share one compressed copy. An existing copy is reused unless the source changed since.
			fileName = MD5.stringToMD5(fileName);

			mImagePath = floder + fileName;

			File outImageFile = new File(mImagePath);

			if (!outImageFile.exists() || outImageFile.lastModified() < picFile.lastModified()) {
				compressImage(mOriginPath, outImageFile.getAbsolutePath()); // 生成新的压缩图片
			}
			if (outImageFile.length() == 0) { // 压缩图片未生成时使用原图
				mImagePath = mOriginPath;
			}
		}
		return mImagePath;

	}

	/**
	 * 
	 * @Title:createTmpFile
	 * @param context
	 * @return
	 */
	public static File createTmpFile(Context context) {
		File tmpFile;
		// 判断是否存有SD卡，优先使用SD卡存储，当没有SD卡时使用手机存储
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!pictures.exists()) {
				pictures.mkdirs();
			}
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
			// The name has one-second resolution, so two calls in the same second give the same
			// path; the file itself is not created here.
			String timeStamp = formatter.format(new Date());
			String fileName = "multi_image_" + timeStamp;
			tmpFile = new File(pictures, fileName + ".jpg");
		} else {
			File cacheDir = context.getCacheDir();
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
			String timeStamp = formatter.format(new Date());
			String fileName = "multi_image_" + timeStamp;
			tmpFile = new File(cacheDir, fileName + ".jpg");
		}
		return tmpFile;
	}

	/**
	 * 压缩图片
	 * 
	 * @param filePath
	 *            原始图片路径
	 * @param saveImagePath
	 *            新图片保存路径
	 */
	public static void compressImage(String filePath, String saveImagePath) {
		LogUtils.v("in new Compress");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size, and the sample size is computed from it
		// before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 获取大约的采样比
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);

		// If decoding fails, nothing is written.
		if (bm != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				saveMyBitmap(saveImagePath, bm);
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Takes the larger of the two rounded ratios so both sides land near the 480x800 target.
		// Example: 3000 wide by 4000 high gives round(6.25)=6 and round(5)=5, so 6. 500 by 1100
		// gives 1 and 1, so there is no downsampling although the height exceeds 800.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;

		}
		return inSampleSize;
	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param saveImagePath
	 * @param mBitmap
	 */
	public static void saveMyBitmap(String saveImagePath, Bitmap mBitmap) {
		File f = new File(saveImagePath);
		FileOutputStream fOut = null;
		try {
			// Errors creating the file are printed, not thrown; without an open stream nothing is
			// written.
			f.getParentFile().mkdirs();
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fOut != null) {
			// Writes JPEG at quality 50. Flush and close are separate steps, so a flush failure
			// still leads to the close.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
		}
		if (fOut != null) {
			try {
				fOut.flush();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (fOut != null) {

			try {
				fOut.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
