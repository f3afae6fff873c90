// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class NativeAdView extends RelativeLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View titleView;
    private View descView;
    private MediaView mediaView;
    private View callToActionView;
    private AdIconView adIconView;

    /**
     * In this stub the views are only stored, so nothing binds an ad to them, unlike the library's
     * native ad view.
     */
    public void setTitleView(View view) {
        titleView = view;
    }

    public void setDescView(View view) {
        descView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setAdIconView(AdIconView view) {
        adIconView = view;
    }
}
