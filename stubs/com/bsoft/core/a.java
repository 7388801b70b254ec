// Stand-in for the maker's ad library (banner ad): not to be had, so it shows nothing.
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d;

public class a {

    public a(Context context, FrameLayout container) {
    }

    public a a(d adSize) {
        return this;
    }

    public a a(String adUnitId) {
        return this;
    }

    public void a() {
    }
}
