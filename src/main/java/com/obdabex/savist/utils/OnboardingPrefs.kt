/*
 * Keeps one private SharedPreferences boolean, which is false until set; writes run on
 * Dispatchers.IO and reads run directly.
 */
package com.obdabex.savist.utils

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Remembers whether onboarding was completed, in plain SharedPreferences.
 */
object OnboardingPrefs {
    private const val PREFS = "onboarding"
    private const val KEY_COMPLETED = "completed"

    suspend fun setCompleted(context: Context, completed: Boolean) = withContext(Dispatchers.IO) {
        // commit writes synchronously and returns whether it succeeded, which is why this runs on
        // Dispatchers.IO; that Boolean is the function's result.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_COMPLETED, completed).commit()
    }

    fun isCompleted(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_COMPLETED, false)
}
