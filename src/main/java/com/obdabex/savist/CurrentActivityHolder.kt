/*
 * Tracks the activity now in the foreground by registering itself for lifecycle callbacks. It sets
 * the activity on resume and clears it on pause.
 */
package com.obdabex.savist

import android.app.Activity
import android.app.Application
import android.os.Bundle

object CurrentActivityHolder : Application.ActivityLifecycleCallbacks {
    /**
     * Null until init has run and an activity resumes, and again between a pause and the next
     * resume.
     */
    var currentActivity: Activity? = null

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The check means a late pause from an older activity cannot clear a newer one.
        if (currentActivity == activity) currentActivity = null
    }

    // stub out the rest:
    override fun onActivityCreated(a: Activity, b: Bundle?) {}
    override fun onActivityDestroyed(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
}
