/*
 * Lazily creates one SingletonHolder on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.example.other.chat.detail

class SingletonHolder {
    companion object {
        private var instance: SingletonHolder? = null

        fun getInstance(): SingletonHolder {
            return instance ?: SingletonHolder().also { instance = it }
        }
    }
}
