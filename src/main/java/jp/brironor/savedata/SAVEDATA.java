/*
 * Keeps the game's progress in one lazily made instance and copies it to and from the app's
 * private SharedPreferences. load reads every value, using defaults for missing keys, and
 * remembers the preferences. save writes everything back under the same keys, so the key names in
 * both loops must stay in step. Item flags are stored per script and item id, and eel counts per
 * room.
 */
package jp.brironor.savedata;

import android.content.Context;
import android.content.SharedPreferences;

//########################################
//      セーブデータ
//########################################
public class SAVEDATA
{
  private static final String PREF_NAME = "SAVEDATA";
  /**
   * These sizes set the flag table and the room array; load and save walk every slot, so changing
   * a size also changes the set of stored keys.
   */
  private static final int    SCRIPT_MAX = 3;
  private static final int    ITEM_MAX   = 10;
  private static final int    ROOM_MAX   = 4;

  private static SAVEDATA _instance = null;

  //起動回数
  public int         _boot_cnt    = 0;
  //レビュー依頼を出すか
  public boolean     _can_ask     = true;
  //穴のタップ数
  public int         _tapcnt      = 0;
  //アイテム所持フラグ [script][itemid]
  public boolean[][] _itemHaveFlg = new boolean[SCRIPT_MAX][ITEM_MAX];
  //部屋ごとのウナギ数
  public UNAGI       _unagi       = new UNAGI();

  /**
   * Remembered by load so that save writes to the same preferences file.
   */
  private SharedPreferences _pref = null;

  public static SAVEDATA instance()
  {
    if( null == _instance )
    {
      _instance = new SAVEDATA();
    }
    return _instance;
  }

  /**
   * Drops the instance, so the next one reads the saved values again.
   */
  public static void deinit()
  {
    _instance = null;
  }

  public void load(Context context)
  {
    _pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    _boot_cnt = _pref.getInt("boot_cnt", 0);
    _can_ask  = _pref.getBoolean("can_ask", true);
    _tapcnt   = _pref.getInt("tapcnt", 0);
    for( int script = 0;script < SCRIPT_MAX;script++ )
    {
      for( int id = 0;id < ITEM_MAX;id++ )
      {
        // Keys take the form item_1_3 for script 1, item 3; a missing key reads as not owned.
        _itemHaveFlg[script][id] = _pref.getBoolean("item_" + script + "_" + id, false);
      }
    }
    for( int room = 0;room < ROOM_MAX;room++ )
    {
      // A missing key reads as 0 eels.
      _unagi._room[room] = _pref.getLong("unagi_" + room, 0);
    }
  }

  /**
   * Writes to the preferences of the context given to load; before any load there is none.
   */
  public void save()
  {
    if( null == _pref )return;
    SharedPreferences.Editor editor = _pref.edit();
    editor.putInt("boot_cnt", _boot_cnt);
    editor.putBoolean("can_ask", _can_ask);
    editor.putInt("tapcnt", _tapcnt);
    for( int script = 0;script < SCRIPT_MAX;script++ )
    {
      for( int id = 0;id < ITEM_MAX;id++ )
      {
        editor.putBoolean("item_" + script + "_" + id, _itemHaveFlg[script][id]);
      }
    }
    for( int room = 0;room < ROOM_MAX;room++ )
    {
      editor.putLong("unagi_" + room, _unagi._room[room]);
    }
    // commit writes synchronously, so the caller waits until the file is written.
    editor.commit();
  }

  //----------------------------------
  //      部屋ごとのウナギ数 (部屋0がメインステージ)
  //----------------------------------
  public static class UNAGI
  {
    /**
     * One count per room, indexed by stage number; index 0 is the main stage.
     */
    private final long[] _room = new long[ROOM_MAX];

    //全部屋の合計
    public long add()
    {
      // Despite its name, this returns the total over all rooms: counts 5, 0, 2, 0 give 7.
      long sum = 0;
      for( long cnt : _room )
      {
        sum += cnt;
      }
      return sum;
    }

    /**
     * A tap on hole holeId catches holeId eels into room 0.
     * @return the amount added
     */
    public long addTap(int holeId)
    {
      // The hole id itself is the catch, so a tap on hole 3 adds 3 eels.
      _room[0] += holeId;
      return holeId;
    }

    public int getRoomMachineCnt(int stage)
    {
      // The long count is cast to int. A stage outside 0..3 throws ArrayIndexOutOfBoundsException.
      return (int)_room[stage];
    }
  }
}
