/*
 * Keeps one ChatSessionHolder in the companion, made on the first getOrCreateInstance call and
 * reused after that.
 */
package com.example.other.play

class ChatSessionHolder {
    init {
        ArrayList<Any>()
    }

    companion object {
        private var instance: ChatSessionHolder? = null

        fun getOrCreateInstance(): ChatSessionHolder {
            return instance ?: ChatSessionHolder().also {
                instance = it
            }
        }
    }
}
