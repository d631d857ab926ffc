/*
 * Wraps the Unity Ads SDK for the app: one-time SDK setup, 320x50 banners for classic views and
 * Compose, a counter-gated interstitial and a rewarded ad. Banners start loading as soon as they
 * are built and are destroyed when their container leaves the window. Both full-screen paths first
 * check the shared isInitialized flag, initializing and re-entering themselves when needed. They
 * then raise a blocking progress dialog, load the placement and show it on the UI thread. Load
 * failure, show failure and show completion each clear isLoadingAd, dismiss the dialog and call
 * back the caller.
 */
package com.obdabex.savist.unity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

/**
 * Being a Kotlin object, its counter and flags are process-wide and shared by every screen that
 * calls it.
 */
object UnityAdManager {

    // Unity test mode
    private const val TEST_MODE = false
    private const val UNITY_GAME_ID = "6054185"

    // Placement IDs
    private const val BANNER_TOP_PLACEMENT = "Banner_Android"
    private const val BANNER_BOTTOM_PLACEMENT = "bottomBanner"
    private const val INTERSTITIAL_PLACEMENT = "Interstitial_Android"
    private const val REWARDED_PLACEMENT = "Rewarded_Android"

    /**
     * Counts triggerInterstitial calls since the last attempt to show; it goes back to 0 once it
     * reaches INTERSTITIAL_SHOW_EVERY.
     */
    private var interstitialClickCount = 0
    private const val INTERSTITIAL_SHOW_EVERY = 3

    /**
     * One listener is shared by every banner and only logs, keyed by each banner's placement id,
     * so banner load errors never reach a caller.
     */
    private val bannerListener = object : BannerView.IListener {
        override fun onBannerLoaded(bannerAdView: BannerView) {
            Log.d("UnityBanner", "Banner loaded: ${bannerAdView.placementId}")
        }
        override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
            Log.e("UnityBanner", "Banner failed to load ${bannerAdView.placementId}: ${errorInfo.errorMessage}")
        }
        override fun onBannerClick(bannerAdView: BannerView) {
            Log.d("UnityBanner", "Banner clicked: ${bannerAdView.placementId}")
        }
        override fun onBannerLeftApplication(bannerAdView: BannerView) {
            Log.d("UnityBanner", "Banner left app: ${bannerAdView.placementId}")
        }
        override fun onBannerShown(bannerAdView: BannerView?) {

        }
    }

    /**
     * Set only from the init success callback and never cleared; both show methods read it to
     * decide whether to initialize first.
     */
    private var isInitialized = false

    fun initialize(context: Context, onFailed: (() -> Unit)? = null, onInitialized: (() -> Unit)? = null) {
        // A second call made before the first completes still reaches UnityAds.initialize, because
        // the flag is only set on success. After a failure the flag stays false, so a later call
        // tries again; onFailed lets a waiting caller go on without the ad.
        if (isInitialized) return

        UnityAds.initialize(
            context,
            UNITY_GAME_ID,
            TEST_MODE,
            object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() {
                    isInitialized = true
                    onInitialized?.invoke()
                    Log.d("UnityAds", "Unity Ads initialized")
                }

                override fun onInitializationFailed(
                    error: UnityAds.UnityAdsInitializationError?,
                    message: String?
                ) {
                    Log.e("UnityAds", "Initialization failed: $error / $message")
                    onFailed?.invoke()
                }
            }
        )
    }

    /**
     * True from when a full-screen flow raises its dialog until a load or show callback ends that
     * flow; only this object writes it. It stays false while the flow is still waiting on
     * initialization.
     */
    var isLoadingAd = false
        private set

    /**
     * Each call builds a new banner and appends it to the container, so two calls on one container
     * give two banners. Loading starts before the view is attached, and the banner fills in when
     * the SDK delivers it.
     */
    fun loadBanner(activity: Activity, container: RelativeLayout, adUnitId: String = BANNER_TOP_PLACEMENT) {
        val bannerView = BannerView(activity, adUnitId, UnityBannerSize(320, 50))
        bannerView.setListener(bannerListener)
        bannerView.load()
        container.addView(bannerView)

        // Destroy the BannerView when container is detached
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // The destroy hook hangs on the container rather than the banner, so taking the
            // container out of the window frees the banner it holds.
            override fun onViewDetachedFromWindow(v: View) {
                bannerView.destroy()
            }
        })
    }

    /**
     * Each composition that runs the factory creates and loads its own banner in the factory's ctx.
     */
    @Composable
    fun UnityBannerCompose(
        adUnitId: String
    ) {
        // No update block is passed, so a new adUnitId in a later recomposition does not rebuild
        // an existing banner; only a new factory run picks up the id.
        AndroidView(
            factory = { ctx ->
                // Wrap in a FrameLayout for lifecycle management
                val container = FrameLayout(ctx)
                val bannerView = BannerView(ctx, adUnitId, UnityBannerSize(320, 50))
                bannerView.setListener(bannerListener)
                bannerView.load()
                container.addView(bannerView)

                // Destroy the BannerView when detached from Compose
                container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        bannerView.destroy()
                    }
                })

                container
            },

        )
    }


    /**
     * With INTERSTITIAL_SHOW_EVERY at 3, calls one and two only call onDismissed, and call three
     * resets the count and tries to show an ad, so every third call attempts an interstitial.
     */
    fun triggerInterstitial(activity: Activity, onDismissed: () -> Unit = {}) {
        interstitialClickCount++
        if (interstitialClickCount >= INTERSTITIAL_SHOW_EVERY) {
            interstitialClickCount = 0
            // The count resets before the attempt, so a failed load or show still uses up this
            // turn.
            showInterstitialWithLoading(activity, onDismissed)
        } else {
            // Skipped turns call back at once and on the caller's thread, so the caller's next
            // step runs just as it would after a real ad.
            onDismissed()
            Log.d("UnityInterstitial", "Interstitial not shown, count: $interstitialClickCount")
        }
    }

    private fun showInterstitialWithLoading(activity: Activity, onDismissed: () -> Unit = {}) {
        if (!isInitialized) {
            // Retries itself once init completes. If init fails, onDismissed runs at once, so the
            // caller goes on without the ad.
            initialize(activity, onFailed = onDismissed) {
                showInterstitialWithLoading(activity, onDismissed)
            }
            return
        }

        // Set before the dialog exists, and cleared on every load or show callback that dismisses
        // it.
        isLoadingAd = true

        // The dialog is built anew on each call and is captured by the listeners below, which are
        // the only code that dismisses it.
        val progressDialog = Dialog(activity)
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(50, 50, 50, 50)
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#88000000"))
        }
        val spinner = ProgressBar(activity).apply { isIndeterminate = true }
        val text = TextView(activity).apply {
            this.text = "Loading Ad..."
            setTextColor(Color.WHITE)
            textSize = 16f
            setPadding(30, 0, 0, 0)
        }
        layout.addView(spinner)
        layout.addView(text)
        progressDialog.setContentView(layout)
        // Not cancelable, so back presses and outside taps cannot close it; the user waits until a
        // load or show callback fires.
        progressDialog.setCancelable(false)
        // The window's default background is made transparent so only the layout's own background
        // shows around the spinner.
        progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.show()

        // Loading starts only after the dialog is up, so the dialog covers the whole wait for the
        // ad.
        UnityAds.load(
            INTERSTITIAL_PLACEMENT,
            object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    // The show call is posted to the activity's UI thread, whichever thread the
                    // load callback arrives on.
                    activity.runOnUiThread {
                        UnityAds.show(activity, INTERSTITIAL_PLACEMENT, object : IUnityAdsShowListener {
                            override fun onUnityAdsShowStart(placementId: String?) {}
                            override fun onUnityAdsShowClick(placementId: String?) {}
                            // A failed show ends the flow the same way a finished one does, so the
                            // caller always moves on.
                            override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
                                isLoadingAd = false
                                progressDialog.dismiss()
                                onDismissed()
                            }

                            override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
                                isLoadingAd = false
                                progressDialog.dismiss()
                                onDismissed()
                            }
                        })
                    }
                }

                // Load failure dismisses the dialog and calls back at once; no retry is made here.
                override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                    isLoadingAd = false
                    progressDialog.dismiss()
                    onDismissed()
                    Log.e("UnityInterstitial", "Failed to load ad: $message")
                }
            }
        )
    }

    /**
     * Runs the same flow as the interstitial, without the click counter, so every call attempts an
     * ad. It splits the outcome into two callbacks: onRewardEarned for a fully watched ad and
     * onDismissed for everything else.
     */
    fun showRewardedWithLoading(activity: Activity, onRewardEarned: () -> Unit, onDismissed: () -> Unit) {
        if (!isInitialized) {
            // Same deferral as the interstitial path: the method re-enters once init succeeds, or
            // calls onDismissed if init fails.
            initialize(activity, onFailed = onDismissed) {
                showRewardedWithLoading(activity, onRewardEarned, onDismissed)
            }
            return
        }

        isLoadingAd = true

        // Same blocking dialog as the interstitial path, built for each call and closed only by
        // the callbacks below.
        val progressDialog = Dialog(activity)
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(50, 50, 50, 50)
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#88000000"))
        }
        val spinner = ProgressBar(activity).apply { isIndeterminate = true }
        val text = TextView(activity).apply {
            this.text = "Loading Ad..."
            setTextColor(Color.WHITE)
            textSize = 16f
            setPadding(30, 0, 0, 0)
        }
        layout.addView(spinner)
        layout.addView(text)
        progressDialog.setContentView(layout)
        progressDialog.setCancelable(false)
        progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.show()

        UnityAds.load(
            REWARDED_PLACEMENT,
            object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    activity.runOnUiThread {
                        UnityAds.show(activity, REWARDED_PLACEMENT, object : IUnityAdsShowListener {
                            override fun onUnityAdsShowStart(placementId: String?) {}
                            override fun onUnityAdsShowClick(placementId: String?) {}
                            override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
                                isLoadingAd = false
                                progressDialog.dismiss()
                                onDismissed()
                            }

                            override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
                                isLoadingAd = false
                                progressDialog.dismiss()
                                // Only COMPLETED earns the reward; a skipped or other ending goes
                                // to onDismissed. The two callbacks never both run for one show.
                                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                    onRewardEarned()
                                } else {
                                    onDismissed()
                                }
                            }
                        })
                    }
                }

                // A load failure gives no reward and hands control back through onDismissed after
                // the dialog closes.
                override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                    isLoadingAd = false
                    progressDialog.dismiss()
                    onDismissed()
                    Log.e("UnityRewarded", "Failed to load ad: $message")
                }
            }
        )
    }
}
