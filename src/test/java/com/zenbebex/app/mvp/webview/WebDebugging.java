package com.zenbebex.app.mvp.webview;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps each setting of WebView remote debugging in a test (the framework's shadow drops it). */
@Implements(WebView.class)
public class WebDebugging extends ShadowWebView {
    public static final List<Boolean> calls = new ArrayList<>();

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        calls.add(enabled);
    }
}
