// Stand-in for the Unity Ads SDK's banner view: an empty view that, like a service with no ad to
// give, reports on the main thread that its banner failed to load.
package com.unity3d.services.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Context context, String placementId, UnityBannerSize size) {
        super(context);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("No ad to show for " + placementId));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
