/*
 * Written by hand in place of the BuildConfig that Android's Gradle plugin generates for this
 * package (there is no Gradle here), with the field the code reads: a release build.
 */
package com.brasabex.video.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
