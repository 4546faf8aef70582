/*
 * One eel, which is dead, living inside a home rectangle, or escaping sideways. update steers a
 * living eel in a new random direction every 0.5 to 2 seconds, moves it, and flips the sprite to
 * face its motion. chkMoveRange uses the home corner stored by the most recent update. A dead eel
 * is drawn at alpha 0, so one sprite serves for every life.
 */
package jp.pritelor.game;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

//########################################
//      ウナギ1匹
//########################################
public class Unagi extends Util
{
  private static final float SPEED        = 2.0f;
  private static final float ESCAPE_SPEED = 8.0f;

  private final E2dCharcter _sprite;
  //0:死亡 1:生存 2:脱出中
  private int   _live  = 0;
  private float _x     = 0;
  private float _y     = 0;
  private float _vx    = 0;
  private float _vy    = 0;
  /**
   * Top-left corner of the home area, taken from the latest update and used by chkMoveRange.
   */
  private int   _homeX = 0;
  private int   _homeY = 0;
  //次に向きを変える時間
  private long  _turn  = 0;

  public Unagi(RenderHelper helper)
  {
    _sprite = new E2dCharcter(helper,true);
    _sprite.path("unagi.png").center(true).zorder(9000).alpha(0.0f);
  }

  public void destroy()
  {
    remove(_sprite);
  }

  public int live()
  {
    return _live;
  }

  /**
   * Revives a dead one at x,y, shown from its next update; a living one stays as it is.
   */
  public void append(int x,int y)
  {
    // Returning early keeps a living or escaping eel where it is.
    if( 0 != _live )return;
    _live = 1;
    _x    = x;
    _y    = y;
    _turn = 0;
  }

  /**
   * Wanders, turning now and then; drawn at y + oy. One that leaves is dead once off the screen.
   */
  public void update(long time,int oy,int hx,int hy,int hw,int hh,boolean idle)
  {
    _homeX = hx;
    _homeY = hy;
    // Only living eels turn; an escaping eel keeps its straight course.
    if( 1 == _live && _turn <= time )
    {
      double angle = Math.random() * Math.PI * 2.0;
      _vx   = (float)Math.cos(angle) * SPEED;
      _vy   = (float)Math.sin(angle) * SPEED;
      _turn = time + 500 + (long)(Math.random() * 1500.0);
    }
    // A dead eel still moves with its last velocity, but it is drawn at alpha 0.
    _x += _vx;
    _y += _vy;
    // It counts as off the screen when x is below -100 or above 740.
    if( 2 == _live && (_x < -100 || 740 < _x) )
    {
      _live = 0;
    }
    // scalex -1 mirrors the sprite while the eel moves left.
    _sprite.x((int)_x).y((int)_y + oy).scalex(_vx < 0 ? -1.0f : 1.0f).alpha(0 == _live ? 0.0f : 1.0f);
  }

  /**
   * Keeps a living one inside its home, turning it back at the edges; hw and hh are the right
   * and bottom edges.
   */
  public void chkMoveRange(int hw,int hh)
  {
    if( 1 != _live )return;
    // hw and hh are exclusive edges, so the clamp goes to hw - 1 and hh - 1.
    if( _x < _homeX || hw <= _x )
    {
      _x  = Math.max(_homeX, Math.min(hw - 1, _x));
      _vx = -_vx;
    }
    if( _y < _homeY || hh <= _y )
    {
      _y  = Math.max(_homeY, Math.min(hh - 1, _y));
      _vy = -_vy;
    }
  }

  /**
   * A living one swims off the nearer side of the screen, then is dead.
   */
  public void escape()
  {
    if( 1 != _live )return;
    _live = 2;
    // An eel with x below 320 leaves to the left and any other to the right, at 8 units per
    // update.
    _vx   = (_x < 320) ? -ESCAPE_SPEED : ESCAPE_SPEED;
    _vy   = 0;
  }
}
