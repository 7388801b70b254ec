// Stand-in for the maker's ad library (interstitial ad): not to be had, so it loads and shows nothing.
package com.bsoft.core;

import android.app.Activity;

public class c {

    public c(Activity activity) {
    }

    public c a(String adUnitId) {
        return this;
    }

    public c b(boolean flag) {
        return this;
    }

    public void a() {
    }

    public void b() {
    }
}
