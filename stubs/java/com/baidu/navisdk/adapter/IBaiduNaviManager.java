// Stand-in for the Baidu navigation SDK (written from the app's calls).
package com.baidu.navisdk.adapter;

import android.app.Activity;

public interface IBaiduNaviManager {
    void init(Activity activity, String sdcardPath, String appFolderName, INaviInitListener listener);

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }
}
