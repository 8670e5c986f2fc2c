/*
 * Single shared instance holding the top and bottom edges of the first face ParseResult parsed;
 * both start at 0.
 */
package com.syremex.and.travel.face;

/**
 * 最近一次检测到的人脸位置（预览原始坐标）
 */
public class FacePosition {
	private static final FacePosition instance = new FacePosition();

	int top;
	int bottom;

	public static FacePosition getInstance() {
		return instance;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}
}
