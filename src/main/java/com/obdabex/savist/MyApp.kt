/*
 * At process start, begins tracking the foreground activity and launches Mobile Ads setup on an IO
 * coroutine so onCreate does not wait for it. It then initializes the ad manager with the
 * application context.
 */
package com.obdabex.savist

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.obdabex.savist.unity.UnityAdManager
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class MyApp : Hilt_MyApp() {
    override fun onCreate() {
        super.onCreate()
        CurrentActivityHolder.init(this)
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@MyApp) {}
        }
        UnityAdManager.initialize(applicationContext)

    }
}
