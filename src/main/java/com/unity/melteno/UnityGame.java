package com.unity.melteno;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The game's entry into the app: the game reports its events here and the listener hears them.
 * It also follows the app's activities to tell whether the user sent the app to the background.
 */
public class UnityGame {
    public interface Listener {
        void onGameEvent(String event);

        void onGameLevelDidChange(int level);

        void onUserLevelDidChange(int level);
    }

    private static Context sContext;
    private static String sActivityClassName;
    private static Listener sListener;
    private static int sStartedActivities = 0;
    private static boolean sPausedByUser = false;

    /**
     * Keeps the application context and the main activity's class name, and starts following the
     * app's activities.
     */
    public static void setContext(Context context, String activityClassName) {
        sContext = context.getApplicationContext();
        sActivityClassName = activityClassName;
        sStartedActivities = 0;
        sPausedByUser = false;
        ((Application) sContext).registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                sStartedActivities++;
            }

            // Cleared on resume, not on start, so start callbacks registered later still see it.
            @Override
            public void onActivityResumed(Activity activity) {
                sPausedByUser = false;
            }

            // Another of the app's activities starts before the covered one stops, so only
            // leaving the app brings the count to 0.
            @Override
            public void onActivityStopped(Activity activity) {
                sStartedActivities--;
                if (sStartedActivities <= 0) {
                    sStartedActivities = 0;
                    sPausedByUser = true;
                }
            }
        });
    }

    public static String getActivityClassName() {
        return sActivityClassName;
    }

    /** True after the user sent the app to the background, until one of its activities resumes. */
    public static boolean isAppPausedByUser() {
        return sPausedByUser;
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void onGameEvent(String event) {
        if (sListener != null) {
            sListener.onGameEvent(event);
        }
    }

    public static void onGameLevelDidChange(int level) {
        if (sListener != null) {
            sListener.onGameLevelDidChange(level);
        }
    }

    public static void onUserLevelDidChange(int level) {
        if (sListener != null) {
            sListener.onUserLevelDidChange(level);
        }
    }
}
