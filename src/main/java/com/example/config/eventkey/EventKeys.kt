/*
 * Builds a prefixed string key joining the given key and the class's simple name.
 */
package com.example.config.eventkey

class EventKeys {
  companion object Factory {

    fun <T> buildKey(key: String, className: Class<T>): String {
      return "com.example.config.liveEventBus.DefaultKey.$key.${className.simpleName}"
    }

  }

}
