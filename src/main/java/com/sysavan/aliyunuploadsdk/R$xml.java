/*
 * Integer IDs for this package's XML resources, all with type byte 0x16.
 */
package com.sysavan.aliyunuploadsdk;

public final class R$xml {
  public static final int image_share_filepaths = 0x7f160002;

  /**
   * Indices jump from 0x0002 to 0x0004, so IDs cannot be derived by offset.
   */
  public static final int standalone_badge = 0x7f160004;

  public static final int standalone_badge_gravity_bottom_end = 0x7f160005;

  public static final int standalone_badge_gravity_bottom_start = 0x7f160006;

  public static final int standalone_badge_gravity_top_start = 0x7f160007;

  private R$xml() {
  }
}
