/*
 * Keeps a recent-city history in SharedPreferences, each entry stored under its city key as a JSON
 * string followed directly by a position number. Position 0 is the newest and -1 marks an entry
 * pushed out. putCity shifts the other entries' positions, getCities drops -1 entries,
 * getSavedCity orders the rest by position and getCity strips the number off. All instances share
 * one static SharedPreferences handle.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syremex.and.travel.bean.CityBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CitySetPreference {

	protected Context context;

	protected static SharedPreferences sp;

	/**
	 * An entry at position max - 1 (9) is set to -1 on the next shift, which caps the visible
	 * history at ten.
	 */
	private static final int max = 10;

	public CitySetPreference(Context con) {
		context = con;

		if (sp == null) {
			sp = con.getSharedPreferences("history_cities", Context.MODE_PRIVATE);
		}
	}

	private SharedPreferences getInstance() {

		if (sp == null) {
			sp = context.getSharedPreferences("history_cities", Context.MODE_PRIVATE);
		}

		return sp;
	}

	/**
	 * 根据索引号过滤结果集
	 * @return
	 */
	private Map<String, String> getCities() {
		Map<String, ?> map = getInstance().getAll();
		Set<?> set = map.entrySet();
		Map<String, String> city_fet = new HashMap<String, String>();

		if (set.size() > 0) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				String it = entry.toString();
				// entry.toString() gives key=value, and the digits after the first '}' are the
				// position, so the stored JSON must contain no '}' before its end.
				int index=Integer.valueOf(it.substring(it.indexOf("}")+1, it.length()));
				if (index != -1) {
					city_fet.put(entry.getKey(), entry.getValue().toString());
				}
			}
		}
		return city_fet;
	}

	/**
	 * 根据下标重新设置集合，取得正确得集合
	 * @return
	 */
	private Map<String, String> getSavedCity(){
		Map<String, ?> map = getCities();
		Set<String> set = map.keySet();

		// Sorts by stored index, index 0 (the newest) first. Two keys with the same index compare
		// equal, so the TreeMap keeps only one of them.
		Map<String, String> map_return = new TreeMap<String, String>(
				new Comparator<String>() {

					@Override
					public int compare(String arg0, String arg1) {

						// Reads the values back from storage by key, so the ordering follows what
						// is saved rather than the filtered map.
						String x1=	getString(arg0);
						String x2=	getString(arg1);
						int s1 =  Integer.valueOf(x1.substring(x1.indexOf("}")+1, x1.length()));
						int s2 =  Integer.valueOf(x2.substring(x2.indexOf("}")+1, x2.length()));
						return Integer.compare(s1, s2);
					}
				});
		for (String key : set) {
			String value = map.get(key).toString();
			map_return.put(key, value);
		}

		return map_return;
	}

	/**
	 * 获取局部集合，只有值
	 * 
	 * @return
	 */
	public Map<String, String> getCity() {
		Map<String, String> map = getSavedCity();
		Set<String> set = map.keySet();

		for (String s : set) {
			String it = map.get(s);
			int index=Integer.valueOf(it.substring(it.indexOf("}")+1, it.length()));
			if (index != -1) {
				// Keeps everything up to and including the first '}', the JSON without its suffix;
				// replacing the value of an existing key leaves the TreeMap's structure unchanged
				// during iteration.
				map.put(s,it.substring(0, it.indexOf("}")+1));
			}
		}
		return map;
	}

	/**
	 * 保存城市搜索历史到键值中
	 * 
	 * @param key
	 * @param newCity
	 */

	public void putCity(String key, String newCity) {
		Map<String, ?> map = getCities();
		Set<String> set = map.keySet();
		// All writes go through one editor applied at the end, so every loop reads positions from
		// the snapshot taken before the change.
		SharedPreferences.Editor editor = getInstance().edit();

		if (set.contains(key)) {

			String city_get = map.get(key).toString();
			int index_get = Integer.valueOf(city_get.substring(city_get.indexOf("}")+1, city_get.length()));

			editor.putString(key, newCity+'0');

			if (index_get == -1) {
				//当前修改值为默认值时，全部加一
				for (String s : set) {
					String city = map.get(s).toString();
					int index = Integer.valueOf(city.substring(city.indexOf("}")+1, city.length()));
					String content=city.substring(0, city.indexOf("}")+1);
					if(index != -1){
						editor.putString(s,content+(index+1));
					}

					if (index == (max - 1)) {
						editor.putString(s,content+"-1");
					}

				}
			} else {
				// Example: moving a key from position 3 to the front gives it 0 and turns 0, 1, 2
				// into 1, 2, 3; entries after 3 keep their positions.
				for (String s : set) {
					String city = map.get(s).toString();
					int index = Integer.valueOf(city.substring(city.indexOf("}")+1, city.length()));
					String content=city.substring(0, city.indexOf("}")+1);
					if (index != -1) {
						//索引比替换项小的加一，其余不变
						if(index < index_get){
							editor.putString(s,content+(index+1));
						}
					}
				}
			}

		} else {
			// A new city enters at 0 and every other kept entry moves down one; with ten stored,
			// the one at 9 becomes -1 and is hidden from reads.
			editor.putString(key, newCity+'0');

			for (String s : set) {
				String city = map.get(s).toString();
				int index = Integer.valueOf(city.substring(city.indexOf("}")+1, city.length()));
				String content=city.substring(0, city.indexOf("}")+1);
				if (index == (max-1)) {
					editor.putString(s,content+"-1");
				} else if (index != -1) {
					editor.putString(s,content+(index+1));
				}
			}
		}

		editor.apply();
	}

	/**
	 * 从SharedPreferences中取值
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		return getInstance().getString(key, "");
	}

	/**
	 * 清除所有
	 * 
	 */
	public void clear() {
		getInstance().edit().clear().apply();
	}

	/**
	 * 清除指定
	 * 
	 * @param key
	 */
	public void clear(String key) {
		getInstance().edit().remove(key).apply();
	}

	/**
	 * 一次性设置全部
	 * @param cityBeans
	 */
	public void putAll(List<CityBean> cityBeans){
		// Each bean's JSON is followed by its list index and keyed by city name, so a later bean
		// with the same city overwrites an earlier one.
		getInstance().edit().clear().apply();
		SharedPreferences.Editor editor= getInstance().edit();
		Gson gson=new Gson();

		for(int i=0;i<cityBeans.size();i++){

			CityBean c=cityBeans.get(i);
			String value=gson.toJson(c)+i;
			editor.putString(c.getCity(), value);
		}
		editor.apply();
	}
}
