// Stand-in for the maker's ad library (native ad shown on leaving): shows no ad and calls its
// callback at once, so that back on the home screen still closes the app.
package com.bsoft.core;

import android.app.Activity;

public class f {

    private final n callback;

    private f(n callback) {
        this.callback = callback;
    }

    public void a() {
        callback.a();
    }

    public static class a {

        private final n callback;

        public a(Activity activity, String adUnitId, n callback) {
            this.callback = callback;
        }

        public a a(boolean flag) {
            return this;
        }

        public f a() {
            return new f(callback);
        }
    }
}
