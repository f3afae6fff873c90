/*
 * Layout callback whose empty body makes invoking it have no effect.
 */
package com.example.other.chat.detail

import android.widget.LinearLayout

private val EmptyLayoutConsumerA: (LinearLayout) -> Unit = {

}
