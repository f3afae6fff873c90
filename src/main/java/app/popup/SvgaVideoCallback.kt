/*
 * Parse-completion listener that loads a parsed SVGA animation into the image view held in the
 * shared reference; when that view is null, the result is dropped.
 */
package app.popup

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.jvm.internal.Ref

// Plays the parsed animation once from the first frame
class SvgaVideoCallback(private val svgaView: Ref.ObjectRef<SVGAImageView?>) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        svgaView.element?.setVideoItem(videoItem)
        svgaView.element?.setLoops(1)
        // The true argument starts playback from frame 0 rather than only showing that frame.
        svgaView.element?.stepToFrame(0, true)
    }

    /**
     * Parse failures leave the view unchanged.
     */
    override fun onError() {

    }
}
