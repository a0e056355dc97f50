package com.baidu.processor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps every live activity of the app, so that all of them can be finished at once. */
public class ActivityListManager {
    private static final ActivityListManager INSTANCE = new ActivityListManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityListManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every activity that is still registered. */
    public void finisAll() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
