// Stand-in for the easysdk H5 payment container (com.talnero.easysdk): wires a web view to its activity: settings, clients,
// back navigation, and a page's file picker answered from onActivityResult.
package com.talnero.easysdk.web.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.talnero.easysdk.common.runtime.context.ContextHolder;
import com.talnero.easysdk.web.view.SPWebView;

public class SPWebHelper {
    private static final int REQUEST_FILE_CHOOSER = 0x5350;

    private Activity activity;
    private SPWebView webView;
    private ValueCallback<Uri[]> pendingFiles;

    public void initWebView(Application application, Activity activity, SPWebView webView,
                            WebChromeClient chromeClient, WebViewClient webViewClient) {
        ContextHolder.setContext(application);
        this.activity = activity;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (activity == null || params == null) {
            return false;
        }
        if (pendingFiles != null) {
            pendingFiles.onReceiveValue(null);
        }
        pendingFiles = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            pendingFiles = null;
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || pendingFiles == null) {
            return;
        }
        pendingFiles.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        pendingFiles = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
