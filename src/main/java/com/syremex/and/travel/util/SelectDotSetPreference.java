/*
 * Keeps the latest list of Baidu suggestion results in the "history_dots" preferences. Each entry
 * is stored as Gson JSON followed directly by its list index. putAll replaces the whole store,
 * getCities reads it back, getSavedCity orders it by the trailing index, and getCity strips that
 * index so only the JSON remains. The preferences handle is static, shared by every instance and
 * opened by the first constructor or getInstance call.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 选择历史点存储
 */
public class SelectDotSetPreference {

    /**
     * Static, so the handle opened with the first Context is reused by every later instance.
     */
    protected static SharedPreferences sp;
    protected Context context;
    private final static int max = 10;

    public SelectDotSetPreference(Context context) {
        this.context = context;
        if (sp == null) {
            sp = context.getSharedPreferences("history_dots", Context.MODE_PRIVATE);
        }
    }

    private SharedPreferences getInstance() {
        if (sp == null) {
            sp = context.getSharedPreferences("history_dots",
                    Context.MODE_PRIVATE);
        }
        return sp;
    }

    private Map<String, String> getCities() {
        // Entry.toString() gives "key=value", and the digits after the last "}" are the index. For
        // "k={...}3", "3" is kept. A value that doesn't end in an integer throws
        // NumberFormatException.
        Map<String, ?> cities = getInstance().getAll();
        Set<?>  strings= cities.entrySet();
        Map<String, String> city_fet = new HashMap();
        if(strings.size() >0){
            for (Map.Entry<String, ?> stringEntry : cities.entrySet()) {
                String city = stringEntry.toString();
                String lng = city.substring(city.lastIndexOf("}")+1,city.length());
                int jj = Integer.valueOf(lng);
                if(jj!= -1){
                    city_fet.put(stringEntry.getKey(),stringEntry.getValue().toString());
                }
            }
        }
        return city_fet;
    }
    //按序号降序排列：
    private Map<String,String> getSavedCity(){
        Map<String,?> cities= getCities();
        Set<String> set = cities.keySet() ;
        // Orders by the index after the last "}" of each stored value, index 0 (the newest) first.
        Map<String,String> map = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String obj1, String obj2) {
                        // Each value is read again from preferences by key rather than from the
                        // cities map. Two keys with the same index compare as 0, and TreeMap then
                        // keeps only one of them.
                        String str1 = getString(obj1);
                        String str2 = getString(obj2);
                        str1 = str1.substring(str1.lastIndexOf("}") + 1);
                        str2 = str2.substring(str2.lastIndexOf("}") + 1);
                        return Integer.compare(Integer.valueOf(str1),Integer.valueOf(str2));
                    }
                });

        for(String key:set){
            String cc=cities.get(key).toString();
            map.put(key, cc);
        }
        return  map;
    }

    /**
     * Returns the ordered map with each value cut just after its last "}", so "{...}2" becomes
     * "{...}". Replacing the value of an existing key is not a structural change to the TreeMap,
     * so iterating keySet goes on safely.
     */
    public Map<String,String> getCity(){//除去tag
        Map<String,String> city = getSavedCity();
        Set<String>  keySet = city.keySet();
          for(String key :keySet){
              String ss =  city.get(key);
              String ss1 = ss.substring(ss.lastIndexOf("}")+1, ss.length());
              int jj = Integer.valueOf(ss1);
              if(jj!= -1){
                  String ss2 = ss.substring(0,ss.lastIndexOf("}")+1);
                  city.put(key,ss2);
              }
          }
          return city;
    }

    public String getString(String key) {
        return getInstance().getString(key, "");
    }

    public void clear() {
        getInstance().edit().clear().apply();
    }
    public void clear(String key) {
        getInstance().edit().remove(key).apply();
    }

    /**
     * Writes item i under city + district + key, sets its tag to i and stores JSON + i, so item 0
     * gets suffix "0". The passed objects are changed by setTag. Items sharing city, district and
     * key overwrite each other, and the last one wins.
     */
    public void putAll(List<SuggestionResult.SuggestionInfo> mCurrentAddress) {//始终是最新的
        // apply updates memory at once, so the editor created next starts from an empty map.
        getInstance().edit().clear().apply();
        SharedPreferences.Editor sp = getInstance().edit();
        Gson gs = new Gson();
        SuggestionResult.SuggestionInfo cityImpl;
        for (int i = 0; i < mCurrentAddress.size(); i++) {
            cityImpl = mCurrentAddress.get(i);
            cityImpl.setTag("" + i);
            String ss = gs.toJson(cityImpl)+""+i;
            sp.putString(cityImpl.city+cityImpl.district+cityImpl.getKey(), ss);
        }
        sp.apply();
    }

}
