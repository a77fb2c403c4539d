/*
 * A process-wide singleton that keeps the activities registered with addActivity and finishes them
 * all in one call.
 */
package cn.dordanor.ZLStore.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录加入的Activity，finishAllActivity 一次全部关闭。
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        // Created lazily with no locking, so it relies on being called from one thread.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Entries are removed only by finishAllActivity.
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared after finishing, so a second call does nothing.
        activityStack.clear();
    }
}
