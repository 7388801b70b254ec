// Stand-in for the maker's ad library (banner helper): not to be had, so it shows nothing.
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d;

public class AdmobHelper {

    public AdmobHelper(Context context, FrameLayout container) {
    }

    public AdmobHelper setAdSize(d adSize) {
        return this;
    }

    public AdmobHelper setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
