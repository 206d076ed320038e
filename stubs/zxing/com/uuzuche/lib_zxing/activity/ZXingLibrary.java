// Stand-in for lib_zxing's ZXingLibrary, written for this app. It only lets the app's code run:
// there is no camera scanner to set up, so this does nothing.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
