/*
 * Presenter type for the play screen; it declares no methods.
 */
package com.example.other.newplay.play

interface PlayPresenter
