// Stand-in for the Baidu search SDK (written from the app's calls). No suggestion server is reached: a keyword gives five places named
// "<keyword> 1".."<keyword> 5" in the given city (else "baidu.location.city"), at points a few hundred metres apart
// near the current location setting ("baidu.location" = "lat,lng", as the location stand-in). Posted on the main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        String[] p = System.getProperty("baidu.location", "39.9087,116.3975").split(",");
        double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
        for (int n = 1; !keyword.isEmpty() && n <= 5; n++) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = keyword + " " + n;
            info.city = option.city != null ? option.city : System.getProperty("baidu.location.city", "Beijing");
            info.district = System.getProperty("baidu.location.district", "");
            info.pt = new LatLng(lat + 0.003 * n, lng + 0.002 * n);
            result.suggestions.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }
}
