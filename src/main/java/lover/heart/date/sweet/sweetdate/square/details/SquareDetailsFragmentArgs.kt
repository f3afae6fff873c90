/*
 * Carries the squareId navigation argument as a Long, in and out of a Bundle, under the key
 * "squareId". fromBundle rejects a bundle that lacks the key by throwing IllegalArgumentException,
 * because the argument has no default.
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.os.Bundle
import androidx.navigation.NavArgs

data class SquareDetailsFragmentArgs(
    val squareId: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("squareId", this.squareId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SquareDetailsFragmentArgs {
            // The class loader is set before any read, so values are unparcelled with this class's
            // loader.
            bundle.classLoader = SquareDetailsFragmentArgs::class.java.classLoader
            val squareId: Long
            if (bundle.containsKey("squareId")) {
                squareId = bundle.getLong("squareId")
            } else {
                throw IllegalArgumentException("Required argument \"squareId\" is missing and does not have an android:defaultValue")
            }

            return SquareDetailsFragmentArgs(squareId)
        }
    }
}
