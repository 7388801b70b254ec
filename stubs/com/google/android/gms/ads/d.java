// Stand-in for the ad SDK's ad size class: only the size constant that the app passes on.
package com.google.android.gms.ads;

public class d {

    public static final d c = new d();
}
