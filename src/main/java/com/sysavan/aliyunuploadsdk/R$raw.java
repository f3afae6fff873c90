/*
 * Integer IDs for raw resources, used through the platform's resource lookups.
 */
package com.sysavan.aliyunuploadsdk;

public final class R$raw {
  public static final int call = 0x7f120000;

  public static final int firebase_common_keep = 0x7f120001;

  public static final int hung_up = 0x7f120002;

  public static final int msg_hint = 0x7f120003;

  private R$raw() {
  }
}
