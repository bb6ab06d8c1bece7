/*
 * Keeps a process-wide stack of Activity objects, oldest at the bottom and newest on top, reached
 * through the single instance from getInstance. Callers push an activity to track it, and
 * currentActivity reads the top. finishActivity and removeActivity both take an activity out of
 * the stack before calling finish on it. finishAll repeats that on the top entry until the stack
 * is empty.
 */
package app.core.task;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

/**
 * 类似于Activity的任务栈管理
 */
public class ActivityStack {

    public Stack<Activity> activities = new Stack<>();

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, so every getInstance call returns the same object.
     */
    public static class ActivityStackHolder {
        public static final ActivityStack instance = new ActivityStack();

        public static ActivityStack getInstance() {
            return instance;
        }
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.getInstance();
    }

    /**
     * getActivity
     *
     * @param cls    类
     * @return 栈中第一个该类的 Activity，没有则为 null
     */
    public Activity getActivity(Class cls) {
        // Searches from the bottom, so the oldest match wins; classes must be equal, so a subclass
        // of cls does not match.
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity.getClass() == cls) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * finish all activity
     */
    public void finishAll() {
        this.finishAll(null);
    }

    /**
     * remove and finish activity
     * @param activity activity
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * finishAll
     *
     * @param cls 未使用
     */
    public void finishAll(Class cls) {
        // Each pass removes the current top through finishActivity, so the loop ends once the
        // stack is empty; with three entries it finishes them newest first and stops on the fourth
        // pass.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                activities.clear();
                break;
            }
            Log.i("FWS", activity.getLocalClassName());
            finishActivity(activity);
        }
    }


    /**
     * currentActivity
     *
     * @return Activity
     */
    public Activity currentActivity() {
        if (activities == null || activities.empty()) {
            return null;
        } else {
            return activities.lastElement();
        }
    }

    /**
     * add activity
     * @param activity activity
     */
    public void push(Activity activity) {
        activities.add(activity);
    }

    /**
     * finish activity
     * @param activity activity
     */
    public void finishActivity(Activity activity) {
        if (null == activity) {
            return;
        }

        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }

    }
}
