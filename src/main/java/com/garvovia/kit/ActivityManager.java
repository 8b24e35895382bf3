/*
 * A single shared list of live activities, filled and emptied by App's lifecycle callbacks, from
 * which every screen except one kind can be finished at once.
 */
package com.garvovia.kit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, as App registers them.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivityExceptOne(Class<?> keep) {
        // Iterates over a copy, so removals from the list during the loop don't disturb the
        // iteration; the class test is exact, so an instance of a subclass of keep is finished
        // too.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }
}
