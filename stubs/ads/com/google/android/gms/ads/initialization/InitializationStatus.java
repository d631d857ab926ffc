// Stand-in for the Google Mobile Ads SDK's setup result (see MobileAds): the stand-in has no
// adapters to report on.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
