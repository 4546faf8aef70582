/*
 * Owns a fixed pool of LIMIT eel objects built up front and drives them each frame. update first
 * spends the _first budget on initial spawns, then updates and counts the live eels, then makes
 * one change at a random slot: a spawn while under the cap, or an escape when over it in
 * main-stage mode. add spawns at a random slot on demand.
 */
package jp.pritelor.game;

import java.util.ArrayList;

import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

//########################################
//      ウナギ管理
//########################################
public class UnagiManager extends Util
{
  //リスト
  private ArrayList<Unagi> _unagi   = null;
  
  //--------------------------
  //      コンストラクタ
  //--------------------------
  
  //最初に一気に生成する数
  private int       _first    = 0;
  
  public UnagiManager(RenderHelper screen,int limit,String scene_tag,int first)
  {
    LIMIT = limit;
    
    _first = first;

    _unagi = new ArrayList<Unagi>();

    for(int i = 0;i < LIMIT;i++)
    {
      _unagi.add(new Unagi(screen));
    }
  }
  
  //--------------------------
  //      破棄
  //--------------------------
  public void destroy()
  {
    remove(_unagi);
  }
  
  //--------------------------
  //      ランダムに1匹追加
  //--------------------------
  public void add()
  {
    // Random slot, live or not; append at the fixed point (320, 160) is called either way.
    int index = ((int)(Math.random() * 99999.0f)) % LIMIT;
    
    Unagi data = _unagi.get(index);
    //追加できるデータがある？
    if( null != data )
    {
      data.append(320,160);
    }
  }//add()
  
  private void firstSet(int x,int y,int w,int h)
  {
    if( 0 < _first )
    {
      for( Unagi data : _unagi )
      {
        // Counts down after the check, so exactly _first are created, all in the first update.
        if(_first-- <= 0)
        {
          break;
        }
        if( data.live() == 0 )
        {
          // w and h act as right and bottom bounds: with (0,150,640,430) eels appear at x in
          // [0,640) and y in [150,430).
          int createX = (int)(Math.random()*(w-x) + x);
          int createY = (int)(Math.random()*(h-y) + y);
          data.append(createX,createY);
        }
      }
    }
  }//firstSet()
  
  //--------------------------
  //      ウナギ更新
  // 生存数を返す
  //--------------------------
  private int unagiUpdate(long srvTimer,int oy_move,int hx,int hy,int hw,int hh,boolean isIdle)
  {
    int livecnt = 0;
    {
      for( Unagi data : _unagi)
      {
        if( data.live() != 0 )
        {
          livecnt++;
          
          data.update(srvTimer,oy_move,hx,hy,hw,hh,isIdle);
          if( isIdle )
          {
            // The range check runs only in main-stage mode.
            data.chkMoveRange(hw,hh);
          }
        }
      }
    }
    return livecnt;
  }//unagiUpdate()
  
  //--------------------------
  //      ウナギ生成
  //--------------------------
  private void limitChk(int limit,int livecnt,boolean add)
  {
    // Caps the live count at 90% of the pool: LIMIT 200 gives 180, and a negative limit means use
    // that cap.
    int maxLimit =  LIMIT*9/10;
    if( limit < 0)
    {
      limit = maxLimit;
    }

    if( maxLimit < limit )
    {
      limit = maxLimit;                                                                        
    }

    int index = ((int)(Math.random() * 99999.0f)) % LIMIT;
    
    Unagi data = _unagi.get(index);
    if( data != null )
    {
      // At most one eel is added or sent away per call, so the live count moves toward ulimit
      // gradually; with limit 35 and 35 alive, main-stage mode makes the chosen slot escape.
      if( livecnt < limit )
      {
        data.append(320,160);
      }
      else if( add )//上限を超えていれば脱出させる
      {
        data.escape();
      }
    }
  }
  
  //--------------------------
  //      ウナギ更新
  //--------------------------
  // srvTimer      : 時間
  // oy_move       : 背景の縦座標(スクロール分)
  // hx, hy, hw, hh: HomeX, HomeY, HomeWidth, HomeHeightの頭文字
  // ulimit        : 生存数の上限
  // isAdd         : メインステージかどうか(移動範囲チェックと脱出処理)
  //--------------------------
  public void update(long srvTimer,int oy_move,int hx,int hy,int hw,int hh,int ulimit,boolean isAdd)
  {
    //初めに一気に生成
    firstSet(hx,hy,hw,hh);
    //ウナギ更新 ＆ 生存数えあげ
    int livecnt = unagiUpdate(srvTimer,oy_move,hx,hy,hw,hh,isAdd);
    
    //生成処理
    limitChk(ulimit,livecnt,isAdd);
  }//update()

  /**
   * Pool size, set once in the constructor before the pool is filled.
   */
  private final int LIMIT;
}//class UnagiManager
