// Stand-in for the maker's ad and dialog library: no rating or ad dialogs; the denied-permission
// dialog is a plain one whose button runs the listener given.
package com.bsoft.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class g {

    public static void a(Activity activity, Runnable onExit) {
    }

    public static void a(Activity activity, int requestCode, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("This app needs the permissions that it asked for.")
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
