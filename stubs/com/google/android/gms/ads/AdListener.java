// Stand-in for Google Mobile Ads' AdListener. The ad stand-in never fills, so no ad is ever shown
// or closed and these callbacks are never made.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
