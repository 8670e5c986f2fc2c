/*
 * Turns the detector's JSON reply into one FaceRect per entry of the face array, with its box, its
 * score (0 when absent) and every landmark as a point. Only the first face also writes its top and
 * bottom to FacePosition and its four named landmarks to FaceMouth and FaceEyebrow, overwriting
 * earlier values.
 */
package com.syremex.and.travel.face;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析人脸检测结果：{"ret":0,"face":[{"position":{left,top,right,bottom},"landmark":{name:{x,y}},"score"}]}
 * 并记下第一张脸的位置、嘴和眉毛关键点
 */
public class ParseResult {

	public static FaceRect[] parseResult(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONObject joResult = new JSONObject(json);
			// A missing ret counts as -1, so only an explicit 0 goes on; this check and every
			// other failure return null.
			if (joResult.optInt("ret", -1) != 0) {
				return null;
			}
			JSONArray items = joResult.optJSONArray("face");
			if (items == null) {
				return null;
			}
			// An empty face array yields an empty result array, and the shared singletons keep
			// their earlier values.
			FaceRect[] faces = new FaceRect[items.length()];
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				FaceRect face = new FaceRect();
				JSONObject position = item.getJSONObject("position");
				face.bound.set(position.getInt("left"), position.getInt("top"), position.getInt("right"), position.getInt("bottom"));
				face.score = (float) item.optDouble("score", 0);

				JSONObject landmark = item.optJSONObject("landmark");
				if (landmark != null) {
					List<Point> points = new ArrayList<Point>();
					Iterator<String> keys = landmark.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						JSONObject p = landmark.getJSONObject(key);
						Point point = new Point(p.getInt("x"), p.getInt("y"));
						points.add(point);
						if (i == 0) {
							keepPoint(key, point);
						}
					}
					face.point = points.toArray(new Point[points.size()]);
				}
				if (i == 0) {
					FacePosition.getInstance().top = face.bound.top;
					FacePosition.getInstance().bottom = face.bound.bottom;
				}
				faces[i] = face;
			}
			return faces;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Keys other than these four are still in the face's points but are not stored.
	 */
	private static void keepPoint(String key, Point point) {
		switch (key) {
			case "mouth_upper_lip_top":
				FaceMouth.getInstance().mouth_upper_lip_top = point;
				break;
			case "mouth_lower_lip_bottom":
				FaceMouth.getInstance().mouth_lower_lip_bottom = point;
				break;
			case "left_eyebrow_middle":
				FaceEyebrow.getInstance().left_eyebrow_middle = point;
				break;
			case "right_eyebrow_middle":
				FaceEyebrow.getInstance().right_eyebrow_middle = point;
				break;
			default:
				break;
		}
	}
}
