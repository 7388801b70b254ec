// Stand-in for the maker's ad library (its start-up): does nothing.
package com.bsoft.core;

import android.content.Context;

public class i {

    public static void a(Context context) {
    }
}
