// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not rebuilt here: a tap on a named area of an animation.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {
    void onClick(String clickKey);
}
