/*
 * Integer identifiers for XML resources, kept in a constant holder that cannot be instantiated.
 */
package com.example.profile;

public final class R$xml {
  private R$xml() {}

  public static final int image_share_filepaths = 2132148226;

  /**
   * Values skip 2132148227 here, so an id cannot be derived from the first one by offset.
   */
  public static final int standalone_badge = 2132148228;

  public static final int standalone_badge_gravity_bottom_end = 2132148229;

  public static final int standalone_badge_gravity_bottom_start = 2132148230;

  public static final int standalone_badge_gravity_top_start = 2132148231;
}
