/*
 * One enemy with three states: absent, wandering inside a rectangle, and fleeing upward after a
 * tap. update moves it by a fixed step per call and draws it at y plus oy; attack switches a
 * wandering enemy to fleeing. Once it has left above the screen, it waits RETURN_WAIT ms and then
 * appears again at a random place.
 */
package jp.pritelor.game;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

//########################################
//      敵 (タップで追い払う)
//########################################
public class Enemy extends Util
{
  private static final long  APPEAR_WAIT = 5000;
  private static final long  RETURN_WAIT = 15000;
  private static final float SPEED       = 3.0f;

  private final E2dCharcter _sprite;
  //0:いない 1:出現中 2:逃走中
  private int   _state  = 0;
  /**
   * A value of 0 means no appearance time has been set yet.
   */
  private long  _appear = 0;
  private long  _turn   = 0;
  private float _x      = 0;
  private float _y      = 0;
  private float _vx     = 0;
  private float _vy     = 0;

  public Enemy(RenderHelper helper)
  {
    _sprite = new E2dCharcter(helper,true);
    _sprite.center(true).zorder(8500);
  }

  public void destroy()
  {
    remove(_sprite);
  }

  /**
   * A touch-down on the enemy drives it off.
   */
  public void attack(int flg,int tx,int ty)
  {
    if( 1 == flg && 1 == _state && _sprite.hit(tx,ty) )
    {
      _state = 2;
      _vx    = 0;
      // It flees straight up at four times the wander speed, 12 units per update.
      _vy    = -SPEED * 4;
    }
  }

  /**
   * Appears inside x..right, y..bottom (+ oy) a while after the first update or after it was
   * driven off, and wanders there.
   */
  public void update(long time,int oy,int x,int y,int right,int bottom)
  {
    if( 0 == _state )
    {
      // Only the first update sets the time here; later absences get their time in the fleeing
      // branch.
      if( 0 == _appear )
      {
        _appear = time + APPEAR_WAIT;
      }
      if( _appear <= time )
      {
        _state = 1;
        _turn  = 0;
        // A random point with x <= _x < right and y <= _y < bottom.
        _x     = (float)(x + Math.random() * (right - x));
        _y     = (float)(y + Math.random() * (bottom - y));
        _sprite.path("enemy.png");
      }
    }
    else if( 1 == _state )
    {
      if( _turn <= time )
      {
        double angle = Math.random() * Math.PI * 2.0;
        _vx   = (float)Math.cos(angle) * SPEED;
        _vy   = (float)Math.sin(angle) * SPEED;
        // The next turn comes after 1 to 3 seconds.
        _turn = time + 1000 + (long)(Math.random() * 2000.0);
      }
      _x += _vx;
      _y += _vy;
      // On crossing an edge, the position is clamped to that edge and the matching velocity
      // component is reversed, so it bounces.
      if( _x < x || right < _x ){ _x = Math.max(x, Math.min(right, _x)); _vx = -_vx; }
      if( _y < y || bottom < _y ){ _y = Math.max(y, Math.min(bottom, _y)); _vy = -_vy; }
    }
    else
    {
      _y += _vy;
      // It counts as gone once its drawn y is above -200; 15 seconds later it may come back.
      if( _y + oy < -200 )
      {
        _state  = 0;
        _appear = time + RETURN_WAIT;
        // An empty path releases the texture, so nothing is drawn while absent.
        _sprite.path("");
      }
    }
    _sprite.x((int)_x).y((int)_y + oy);
  }
}
