package com.videogo.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the SDK's web screens.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }
}
