// Stand-in for the Baidu navigation SDK (written from the app's calls). The navigation engine is not rebuilt:
// init reports that it failed to start, TTS does nothing and route planning answers "failed" (1003).
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManagerFactory {
    public interface TTSManager {
        void initTTS(Context context, String sdcardPath, String appFolderName, String appId);

        void setOnTTSStateChangedHandler(Handler handler);
    }

    public interface RoutePlanManager {
        void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return new IBaiduNaviManager() {
            @Override
            public void init(Activity activity, String sdcardPath, String appFolderName, final INaviInitListener listener) {
                listener.initStart();
                // sdcardPath and appFolderName are ignored, unlike the SDK, which keeps its data
                // under that folder.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.initFailed();
                    }
                });
            }
        };
    }

    public static TTSManager getTTSManager() {
        return new TTSManager() {
            @Override
            public void initTTS(Context context, String sdcardPath, String appFolderName, String appId) {
            }

            @Override
            public void setOnTTSStateChangedHandler(Handler handler) {
            }
        };
    }

    public static RoutePlanManager getRoutePlanManager() {
        return new RoutePlanManager() {
            @Override
            public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
                // Nodes, preference and extras are ignored, unlike the SDK, which plans a route
                // through the nodes.
                handler.sendEmptyMessage(1000);
                handler.sendEmptyMessage(1003);
            }
        };
    }
}
