/*
 * Builds an explicit Intent to a target activity class from settings collected through chained
 * setters, then launches it from the held Activity when start() is called. Flags accumulate across
 * setAnimated, setClearTask and clearTop. start() attaches extras and data only when they are set,
 * and chooses a plain launch or a result-returning launch from the request code. It then applies
 * an optional transition pair and can finish the calling activity. The setters may run in any
 * order before start().
 */
package com.priberio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class ActivityStarter {

    private Activity activity;
    /**
     * Used only when it holds exactly two entries, read as the enter and exit animation resources.
     */
    private Integer[] transitionAnimations;
    private boolean finishAfter;

    private Class<?> targetClass;

    private Uri data;
    private Bundle extras;
    private int flags;
    /**
     * -1 means no result is expected; any other value makes start() use startActivityForResult.
     */
    private int requestCode = -1;
    
    public ActivityStarter(Activity activity, Class<?> targetClass) {
        this.activity = activity;
        this.targetClass = targetClass;
    }

    public ActivityStarter setTransitionAnimations(Integer[] animations) {
        transitionAnimations = animations;
        return this;
    }

    public ActivityStarter setForResult() {
        // Uses 0 as the request code; a later setRequestCode call replaces it.
        requestCode = 0;
        return this;
    }

    public ActivityStarter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ActivityStarter setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public ActivityStarter setFinishAfter(boolean finish) {
        this.finishAfter = finish;
        return this;
    }

    public ActivityStarter setData(Uri data) {
        this.data = data;
        return this;
    }
    
    /**
     * false starts the activity without the window transition.
     */
    public ActivityStarter setAnimated(boolean animated) {
        if (animated) {
            // Clearing removes only a bit set by an earlier setAnimated(false).
            flags &= ~Intent.FLAG_ACTIVITY_NO_ANIMATION;
        } else {
            flags |= Intent.FLAG_ACTIVITY_NO_ANIMATION;
        }
        return this;
    }

    /**
     * true starts the activity as the root of a fresh task.
     */
    public ActivityStarter setClearTask(boolean clearTask) {
        // false leaves the flags as they are, so it does not undo an earlier true.
        if (clearTask) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        return this;
    }

    public ActivityStarter clearTop() {
        flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
        return this;
    }

    public void start() {
        
        Intent intent = new Intent(activity, targetClass);
        
        if (extras != null) {
            intent.putExtras(extras);
        }

        if (data != null) {
            intent.setData(data);
        }

        // setFlags replaces the Intent's flags with the whole accumulated set.
        intent.setFlags(flags);

        if (requestCode == -1) {
            activity.startActivity(intent);    
        }
        else {
            activity.startActivityForResult(intent, requestCode);
        }

        // overridePendingTransition applies to the transition just requested, so it must follow
        // the launch call.
        if (transitionAnimations != null && transitionAnimations.length == 2) {
            activity.overridePendingTransition(transitionAnimations[0], transitionAnimations[1]);
        }

        // Runs after the launch, so the caller closes once the new activity has been requested.
        if (finishAfter) {
            activity.finish();
        }

    }

}
