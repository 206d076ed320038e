/*
 * Tracks activities under string tags in a lazily created shared instance so one can later be
 * finished by tag and dropped from the map.
 */
package com.zenbebex.app.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {
    private static ActivityUtils activityUtils;
    private Map<String ,Activity> activityMap = new HashMap<>();

    /**
     * The instance is created on the first call, with no locking.
     */
    public static ActivityUtils getInstance(){
        if(activityUtils == null){
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    public void addActivity(String tag , Activity activity){
        // A repeated tag replaces the earlier activity in the map.
        activityMap.put(tag , activity);
    }

    public void delActivity(String tag){
        Activity activity = activityMap.get(tag);
        if(activity != null){
            // An activity already destroyed or finishing is only removed; any other is finished
            // first.
            if(activity.isDestroyed() || activity.isFinishing()) {
                activityMap.remove(tag);
            }else{
                activity.finish();
                activityMap.remove(tag);
            }
        }
    }
}
