/*
 * Integer identifiers for raw resources, four consecutive values from 2131886080 to 2131886083.
 */
package com.example.profile;

public final class R$raw {
  private R$raw() {}

  public static final int call = 2131886080;

  public static final int firebase_common_keep = 2131886081;

  public static final int hung_up = 2131886082;

  public static final int msg_hint = 2131886083;
}
