/*
 * Holds integer resource identifiers for image resources, which other code passes to resource
 * lookups instead of the names; the class only carries constants and cannot be instantiated.
 */
package com.example.profile;

public final class R$mipmap {
  /**
   * The private constructor keeps the class a pure constant holder, so nothing creates an
   * instance.
   */
  private R$mipmap() {}

  /**
   * Values rise by one per entry in declaration order, from 2131689472 here to 2131689501 for
   * main_activity_top_icon, so the thirty ids form one contiguous block.
   */
  public static final int fsm_mgp_game_loading_progress = 2131689472;

  public static final int fsm_mgp_game_loading_progress_bg = 2131689473;

  /**
   * Each icon name comes as a plain, _foreground and _round entry with adjacent ids, for example
   * 2131689474, 2131689475 and 2131689476.
   */
  public static final int icon_datelove = 2131689474;

  public static final int icon_datelove_foreground = 2131689475;

  public static final int icon_datelove_round = 2131689476;

  public static final int icon_datingmatch = 2131689477;

  public static final int icon_datingmatch_foreground = 2131689478;

  public static final int icon_datingmatch_round = 2131689479;

  public static final int icon_matchlove = 2131689480;

  public static final int icon_matchlove_foreground = 2131689481;

  public static final int icon_matchlove_round = 2131689482;

  public static final int icon_omeet = 2131689483;

  public static final int icon_omeet_foreground = 2131689484;

  public static final int icon_omeet_round = 2131689485;

  public static final int icon_polalive = 2131689486;

  public static final int icon_polalive_foreground = 2131689487;

  public static final int icon_polalive_round = 2131689488;

  public static final int icon_popa = 2131689489;

  public static final int icon_popa_foreground = 2131689490;

  public static final int icon_popa_round = 2131689491;

  public static final int icon_umeet = 2131689492;

  public static final int icon_umeet_foreground = 2131689493;

  public static final int icon_umeet_round = 2131689494;

  public static final int icon_vdate = 2131689495;

  public static final int icon_vdate_foreground = 2131689496;

  public static final int icon_vdate_round = 2131689497;

  public static final int icon_whatslive = 2131689498;

  public static final int icon_whatslive_foreground = 2131689499;

  public static final int icon_whatslive_round = 2131689500;

  public static final int main_activity_top_icon = 2131689501;
}
