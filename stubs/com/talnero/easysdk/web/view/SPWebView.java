// Stand-in for the easysdk H5 payment container (com.talnero.easysdk): the web view that shows the payment pages.
package com.talnero.easysdk.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SPWebView extends WebView {
    public SPWebView(Context context) {
        super(context);
    }

    public SPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
