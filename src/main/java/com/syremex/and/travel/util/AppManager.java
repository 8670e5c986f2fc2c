package com.syremex.and.travel.util;

import android.app.Activity;

import com.syremex.and.travel.activity.map.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the screens that registered themselves, the newest on top.
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Puts the activity on top; one already kept moves to the top. Finished ones are dropped.
     */
    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        for (Activity a : new ArrayList<>(activityStack)) {
            if (a.isFinishing()) {
                activityStack.remove(a);
            }
        }
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public boolean isNone() {
        return activityStack.isEmpty();
    }

    /**
     * Forgets every kept activity without finishing any.
     */
    public void clear() {
        activityStack.clear();
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Finishes every kept activity except the home screen, which stays kept.
     */
    public void finishOtherAtivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }
}
