/*
 * Plays sound effects through one shared SoundPool of up to eight streams, held in a static
 * instance that init creates and deinit releases. Each resource is loaded into the pool once, and
 * its pool ID is cached under its resource ID.
 */
package jp.brironor.global;

import android.media.SoundPool;
import android.util.SparseIntArray;

import lib.system.entry.UtilWithConext;

//########################################
//      効果音
//########################################
public class Sound
{
  private static Sound _instance = null;

  private final SoundPool      _pool = new SoundPool.Builder().setMaxStreams(8).build();
  //リソースID -> SoundPoolのID
  private final SparseIntArray _ids  = new SparseIntArray();

  public static void init()
  {
    _instance = new Sound();
  }

  public static Sound instance()
  {
    return _instance;
  }

  public static void deinit()
  {
    if( null != _instance )
    {
      _instance._pool.release();
    }
    // From here on, instance() returns null until init runs again.
    _instance = null;
  }

  /**
   * Loads resId with the static context on first use, then plays it.
   */
  public void play(int resId, boolean loop)
  {
    int id = _ids.get(resId, 0);
    // A zero from get means the resource is not cached yet, so it is loaded here and its pool ID
    // is kept.
    if( 0 == id )
    {
      id = _pool.load(UtilWithConext.staticContext(), resId, 1);
      _ids.put(resId, id);
    }
    // A loop value of -1 repeats until stopped and 0 plays once; both volumes are 1.0, priority is
    // 1, and the rate is normal.
    _pool.play(id, 1.0f, 1.0f, 1, loop ? -1 : 0, 1.0f);
  }

  public void pause()
  {
    _pool.autoPause();
  }

  public void resume()
  {
    _pool.autoResume();
  }
}
