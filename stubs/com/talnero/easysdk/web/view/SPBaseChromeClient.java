// Stand-in for the easysdk H5 payment container (com.talnero.easysdk): browser client; file pickers of a page go through the helper.
package com.talnero.easysdk.web.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talnero.easysdk.web.util.SPWebHelper;

public class SPBaseChromeClient extends WebChromeClient {
    protected final SPWebHelper helper;

    public SPBaseChromeClient(SPWebHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return helper != null && helper.openFileChooser(filePathCallback, params);
    }
}
