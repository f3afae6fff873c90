// Stand-in for Anko's view property setters (org.jetbrains.anko, anko-sdk27). Like Anko's, the setters that
// take a resource or a raw colour have no getter to read back.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

var android.view.View.backgroundColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setBackgroundColor(v)

var android.view.View.backgroundResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setBackgroundResource(v)

var android.view.View.backgroundDrawable: Drawable?
    get() = background
    set(v) {
        background = v
    }

var ImageView.imageResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setImageResource(v)

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
