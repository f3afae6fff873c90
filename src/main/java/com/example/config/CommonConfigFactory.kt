/*
 * Supplies a new CommonConfig each time it is invoked.
 */
package com.example.config

object CommonConfigFactory : Function0<CommonConfig> {

    override fun invoke(): CommonConfig = CommonConfig()
}
