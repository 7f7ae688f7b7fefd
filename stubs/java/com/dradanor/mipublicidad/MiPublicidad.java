// Stand-in for MiPublicidad (the maker's ad library, not served here): keeps the ad calls but shows no ads.
package com.dradanor.mipublicidad;

import android.app.Activity;
import android.widget.FrameLayout;

public class MiPublicidad {

    /** State that callers poll; the interstitial counts as loaded once Init ran. */
    public static class Admob {
        public volatile boolean interstitial_cargado = false;
    }

    public static Admob admob = new Admob();

    public static void Init(Activity a) {
        admob.interstitial_cargado = true;
    }

    /** No banner here: the container stays empty. */
    public static void baner(FrameLayout container, Activity a) {
    }

    public static void verInterstitialAd() {
    }
}
