/*
 * Presenter contract for the live screen; it currently declares no members.
 */
package com.brasabex.video.live

interface LivePresenter{



}
