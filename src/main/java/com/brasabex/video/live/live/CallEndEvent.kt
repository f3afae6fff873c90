package com.brasabex.video.live.live

/**
 * Tells the live screen that the call dialog ended the call (after a report).
 */
class CallEndEvent
