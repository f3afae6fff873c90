package com.example.config.log.umeng.log

/**
 * The launch and task events go through UiLogHandler; this is the name the launch screen uses.
 */
typealias LogExtraHandler = UiLogHandler
