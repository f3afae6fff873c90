/*
 * Holds one lazily created HomeRepository, made on the first getInstance call and returned by
 * every later call.
 */
package com.example.other.newplay.play

class HomeRepository {
    companion object {
        private var instance: HomeRepository? = null

        fun getInstance(): HomeRepository {
            if (instance == null) {
                instance = HomeRepository()
            }
            return instance!!
        }
    }
}
