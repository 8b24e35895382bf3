/*
 * Keeps the application object as a static Context and, from onCreate, passes every activity's
 * creation and destruction to ActivityManager, so its list holds the activities that are alive.
 * Only the created and destroyed callbacks do anything; the other five are empty.
 */
package com.garvovia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.garvovia.kit.ActivityManager;

public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at the start of onCreate because ParamDao builds its database helper from
        // getContext(); a ParamDao made before this line would receive null.
        context = this;
        // Every screen is registered while it lives, so a sign-out can close them all.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
