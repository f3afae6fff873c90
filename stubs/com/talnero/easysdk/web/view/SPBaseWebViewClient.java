// Stand-in for the easysdk H5 payment container (com.talnero.easysdk): page client; pages load in the container itself.
package com.talnero.easysdk.web.view;

import android.app.Activity;
import android.webkit.WebViewClient;

public class SPBaseWebViewClient extends WebViewClient {
    protected final Activity activity;
    protected final SPWebView webView;

    public SPBaseWebViewClient(Activity activity, SPWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
