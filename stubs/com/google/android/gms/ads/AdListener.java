// Stand-in for the ad service's listener, which no registry here serves. No ad is shown, so
// nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
