/*
 * Parse callback that loads a parsed SVGA animation into the referenced image view, set to play
 * once from the first frame.
 */
package app.popup

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.jvm.internal.Ref

class SvgaPlayCallback(private val imageView: Ref.ObjectRef<SVGAImageView?>) : SVGAParser.ParseCompletion {
    /**
     * Every call is null-safe, so a parse result that arrives before the view is stored is
     * dropped.
     */
    override fun onComplete(videoItem: SVGAVideoEntity) {
        imageView.element?.setVideoItem(videoItem)
        imageView.element?.setLoops(1)
        imageView.element?.stepToFrame(0, true)
    }

    /**
     * A parse error leaves the image view as it was.
     */
    override fun onError() {
    }
}
