/*
 * Runs the main playfield on its own render layer added to the given scene: background, bar, the
 * owned hole, an enemy, an eel crowd and a pool of 50 floating numbers. The constructor picks the
 * hole image from save flags. Each update creates the eel manager on its first call, moves the
 * fixed sprites when the scroll offset changes, and turns a tap inside the hole into a saved tap
 * count, a new eel, a floating number, a sound and a short hole pulse.
 */
package jp.pritelor.game;

import android.graphics.Point;

import jp.brironor.global.Sound;
import jp.brironor.parts.SignNumber;
import jp.brironor.savedata.SAVEDATA;
import jp.pritelor.script.ScriptDataitem_hole;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

import tw.talrolor.unagi.R;

//########################################
//      メインステージ
//########################################
public class MainStage extends Util
{
  private RenderHelper   _screen      = null;
  
  private Enemy        _enemy       = null;
  
  //背景
  private E2dCharcter _back        = null;
  //穴
  private E2dCharcter _hole        = null;
  //ウナギ
  private UnagiManager _unagi       = null;
  //バー
  private E2dCharcter _bar         = null;
  
  //数値表示の最大数
  private final int    MAX;
  //所持している穴のID
  private int          _hole_id     = 1;
  private long         _tap_timer   = 0;
  /**
   * Starts at -1 so the first update with any other oy places the sprites.
   */
  private int          _last_scroll = -1;
  //数値表示
  private DAT[]        _data;

  //--------------------------------------------
  //      コンストラクタ
  //--------------------------------------------
  public MainStage(RenderHelper scene)
  {
    _screen = new RenderHelper();
    scene.addChild(_screen);
    
    //----------------
    //      背景
    //----------------
    _back = new E2dCharcter(_screen,true);
    _back.path("bg.png").x(0).y(0).zorder(9999);
    
    //----------------
    //      バー
    //----------------    
    _bar  = new E2dCharcter(_screen,true);
    _bar .path("bar.png").zorder(9998);
    
    MAX = 50;
    _data = new DAT[MAX];
    {
      for (int i = 0; i < MAX; i++)
      {
        DAT dat = new DAT();
        dat._numbers = new SignNumber(_screen);
        dat._point = new Point();
        dat._values = 0;
        dat._timer = 0;
        _data[i] = dat;
      }
    }
    
    //アイテム所持判定
    {
      ScriptDataitem_hole holeList = ScriptManager._item_hole;
      int count = holeList.size();

      for( int index = 0;index < count;index++)
      {
        // Ids are searched from 1 upward and the last owned one wins: owning holes 1 and 3 gives
        // _hole_id 3 and the image hole3.png.
        ScriptDataitem_hole.DATA hole = holeList.search(index + 1);
        if( hole == null )continue;
        if( SAVEDATA.instance()._itemHaveFlg[1][hole.id] )
        {
          _hole_id = hole.id;
        }
      }
    }//
    _hole = new E2dCharcter(_screen,true);
    _hole.x(320).y(0).center(true).zorder(9900);
    _hole.path("hole" + String.valueOf(_hole_id) + ".png");
    
    _enemy= new Enemy(_screen);
    
  }//MainStage()
  
  //----------------------------------
  //      破棄
  //----------------------------------
  public void destroy()
  {
    remove(_screen);
    remove(_back);
    remove(_hole);
    remove(_bar);
    remove(_unagi);
    remove(_enemy);
    remove(_data);
  }//destroy()
  
  
  
  //----------------------------------
  //      更新
  //----------------------------------
  public void update(long srvTimeSec,long msTime,int oy,int flg,int tx,int ty)
  {
    final int UNAGI_LIMIT = 200;
    
    if( null == _unagi )
    {//ウナギ総数を反映
      long unagicnt = SAVEDATA.instance()._unagi.add();
      
      int baseUnagi = 20;
      // Grows with the fourth root of the eel total: 10000 gives sqrt 100, then 10, times 1.5 is
      // 15, so 35 eels start; a total of 0 gives 20.
      int offset = (int)(Math.sqrt( Math.sqrt(unagicnt) ) * 1.5);
      
      int unagi_first = baseUnagi + offset;

      _unagi = new UnagiManager(_screen,UNAGI_LIMIT,"main_stage",unagi_first);
    }
    
    updateMes(msTime);

    //スクロールが変わった時のみ位置を更新
    if( _last_scroll != oy )
    {
      _last_scroll  = oy;
      //背景
      _back.y(oy);
      //穴
      _hole.y(oy + 100);
      //バー
      _bar.y(oy + 420);
    }
    
    //敵
    _enemy.attack(flg,tx,ty);
    _enemy.update(msTime,oy,150,  100,  490,  400);

    //タップ判定
    if( 1 == flg )
    {
      int xx = _hole.x();
      int yy = _hole.y();
      
      // Open 200 by 200 square centred on the hole; a tap exactly 100 px away on either axis
      // misses.
      boolean ax = xx - 100 < tx;
      boolean ay = yy - 100 < ty;
      boolean bx = tx < xx + 100;
      boolean by = ty < yy + 100;
      
      if( ax && ay && bx && by )
      {
        _unagi.add();
        
        SAVEDATA.instance()._tapcnt++;
        
        //乱数位置
        int mx = (int)(tx + (Math.random() * 200.0f * 2.0f) - 200.0f);
        int my = (int)(ty + (Math.random() * 200.0f));
        
        //タップ分を加算して表示
        long sum = SAVEDATA.instance()._unagi.addTap(_hole_id);
        addMes(msTime,mx,my,sum);
        
        // Restarts the hole pulse below.
        _tap_timer = msTime;
        
        Sound.instance().play(R.raw.hole, false);
      }
    }
    
    //ウナギ更新
    long sum = SAVEDATA.instance()._unagi.add();
    
    //ウナギ総数から表示上限を決める
    int baseUnagi = 20;
    // Recomputed every frame, so the cap passed to the manager follows the current total with the
    // same formula as the first spawn count.
    int offset = (int)(Math.sqrt( Math.sqrt(sum) ) * 1.5);
    int unagi_item = baseUnagi + offset;
    
    _unagi.update(msTime,oy,0,150,640,430,unagi_item,true);
    
    //穴演出(タップ)
    long time = msTime - _tap_timer;
    final long WT_TIMER = 400;
    
    if( time < WT_TIMER )
    {
      // Scale falls linearly from 1.2 at the tap to 1.0 at 400 ms, so 200 ms after a tap gives
      // 1.1; past the window no scale is set and the last value stays.
      float prm =  1.0f - (float)time / WT_TIMER;
      float total = 0.20f;
      float scale = 1.0f + total * prm;
      
      _hole.scalex(scale).scaley(scale);
    }
  }//update
  
  //----------------------------------
  //      数値表示の更新(上に移動しながらフェードアウト)
  //----------------------------------
  private void updateMes(long now)
  {
    for(int i = 0;i < MAX;i++)
    {
      DAT        dat     = _data[i];
      SignNumber numbers = dat._numbers;
      if( null == numbers )continue;
      Point      p       = dat._point;
      if( null == p )continue;
      
      float alpha = 0.0f;
      long  timer = dat._timer;
      // A timer of 0 marks a free slot, which is still drawn with alpha 0.
      if( 0 != timer )
      {
        long elapsed = now - timer;
        if( elapsed < 3000 )
        {
          // Fades over 3 s, e.g. 1500 ms in gives alpha 0.5; the rise is 1 px per call, so its
          // speed follows the frame rate.
          float prm = elapsed / 3000.0f;
          alpha = 1.0f - prm;
          p.y--;
        }
        else
        {
          dat._timer = 0;
          alpha = 0.0f;
        }
      }
      numbers.update(dat._values,p.x,p.y,alpha);
    }//for
  }//updateMes()
  
  //----------------------------------
  //      空いている数値表示に登録
  //----------------------------------
  private void addMes(long now,int x,int y,long val)
  {
    // Takes the first free slot; when all 50 are busy the value is simply not shown.
    for(int i = 0;i < MAX;i++)
    {
      DAT        dat     = _data[i];
      SignNumber numbers = dat._numbers;
      if( null == numbers )continue;
      Point      p       = dat._point;
      if( null == p )continue;
      
      if( 0 == dat._timer )
      {
        p.x = x;
        p.y = y;
        dat._values = val;
        // A start time of 0 would leave the slot looking free.
        dat._timer  = now;
        return;
      }
    }//for
  }//addMes()
  
  /**
   * One floating-number slot; destroy removes only its SignNumber.
   */
  class DAT extends Util
  {
    private SignNumber _numbers = null;
    private Point      _point   = null;
    private long       _timer   = 0;
    private long       _values  = 0;
    
    public void destroy()
    {
      remove(_numbers);
    }
  }
}//class MainStage
