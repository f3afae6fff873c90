// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not rebuilt here: what a playing animation reports.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
