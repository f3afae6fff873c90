/*
 * View contract for the play screen, typed to PlayPresenter through PresenterView.
 */
package com.example.other.newplay.play

import com.example.config.base.PresenterView

interface PlayView : PresenterView<PlayPresenter>
