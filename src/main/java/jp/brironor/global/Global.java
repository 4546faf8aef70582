/*
 * Resets game-wide static state. The three ScriptManager tables become null and SAVEDATA forgets
 * its instance, so the tables stay null until ScriptManager.load runs again.
 */
package jp.brironor.global;

import jp.brironor.savedata.SAVEDATA;
import jp.pritelor.script.ScriptManager;

//########################################
//      ゲーム全体の静的データ
//########################################
public class Global
{
  /**
   * Drops the script tables and the save data instance, so the next start reads them again.
   */
  public static void destroy()
  {
    ScriptManager._itemlist   = null;
    ScriptManager._item_hole  = null;
    ScriptManager._item_stage = null;
    SAVEDATA.deinit();
  }
}
