/*
 * Keeps one shop button, plus a backing sprite and an overlay sprite, for each entry of the script
 * item list, laid out four to a row. changeVisual works out each entry's display state from save
 * flags and sets the three image paths; in buy mode it gets that state from chkCanBuy. update
 * places and ticks the buttons each frame and reports which revealed entry was tapped.
 */
package jp.brironor.parts;

import java.util.ArrayList;

import jp.brironor.savedata.SAVEDATA;
import jp.pritelor.script.ScriptDataitem_hole;
import jp.pritelor.script.ScriptDataitem_stage;
import jp.pritelor.script.ScriptDataitemlist;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

//########################################
//      アイテムボタンリスト
//########################################
public class ItemButtonList extends Util
{
  /**
   * Filled once in the constructor; update and changeVisual read it by the same index as
   * ScriptManager._itemlist.
   */
  private ArrayList<DATA> _data = new ArrayList<DATA>();
  
  public ItemButtonList(RenderHelper screen)
  {
    ScriptDataitemlist scriptList = ScriptManager._itemlist;
    int count = scriptList.size();
    
    for (int index = 0;index < count;index++)
    {
      E2dButton         item     = new E2dButton(screen,"",true,0,0,8000,0.7f);
      E2dCharcter       back     = new E2dCharcter(screen,true);
                        // All three sprites start with empty paths; changeVisual assigns the real
                        // images.
                        back.path("").center(true);
      E2dCharcter       over     = new E2dCharcter(screen,true);
                        over.path("").center(true);
      DATA              data     = new DATA();
                        data._item     = item;
                        data._itemBack = back;
                        data._itemOver = over;
                        
      _data.add(data);
    }//for
  }//ItemButtonList()
  
  public void destroy()
  {
    remove(_data);
  }//destroy()
  
  public ScriptDataitemlist.DATA update(long time,int scroll,int flg,int tx,int ty,int oy)
  {
    // Stays null unless a revealed item is tapped; if several report a tap in one call, the
    // highest index wins because later ones overwrite it.
    ScriptDataitemlist.DATA result = null;
    
    int count = ScriptManager._itemlist.size();
    
    for(int index = 0;index < count;index++)
    {
      DATA               data     = _data.get(index);
      E2dButton         item     = data._item;
      E2dCharcter       back     = data._itemBack;
      E2dCharcter       over     = data._itemOver;
      
      // Four columns 140 px apart from x 105, rows 140 px apart shifted by scroll and oy; index 5
      // gives x 245 and y 140 + scroll + oy.
      int x = (index % 4) * 140 + 105;
      int y = (index / 4) * 140 + scroll + oy;
      item.baseX(x);
      item.baseY(y);
      item.update(time,flg,tx,ty);
      
      back.x(x);
      back.y(y);
      // Back sits one z-order step above the button and over one below, so the three keep a fixed
      // stacking relative to the button.
      back.zorder(item.zorder() + 1);
      
      over.x(x);
      over.y(y);
      over.zorder(item.zorder() - 1);
    
      if( item.chkTap() )
      {
        // The tap is cleared even for a hidden item, so tapping the question mark is consumed
        // without returning anything.
        item.resetTap(1);
        //ナゾのアイテムではなければアイテム情報を返す
        if( !item.path().equals("shop_itemhatena.png") )
        {
          result = ScriptManager._itemlist.get(index);
        }
      }
    }//for
    
    return result;
  }//update()
  
  //--------------------------------------------
  //      アイテムを購入できるかの判定
  // 0非表示  1ロック  2購入可
  //--------------------------------------------
  public int chkCanBuy(boolean[][] saveItem, ScriptDataitemlist.DATA read)
  {
    final int ITEM_CANBUY = 2;
    final int ITEM_SHOW   = 1;
    final int ITEM_HIDE   = 0;
    
    int result = ITEM_HIDE;
    
    // Item id 1 is always available; any other id needs the item one id lower owned in the same
    // row, so id 3 needs saveItem[0][2]. Ids of 0 or below stay hidden.
    if( 0 == read.script )
    {
      boolean flg = false;
      flg |= (1 == read.itemid);
      if( 1 <= read.itemid )
      {
        flg |= saveItem[read.script][read.itemid - 1];
      }
      
      if( flg )
      {
        result = ITEM_CANBUY;
      }
    }
    //--------------------------
    //      HOLE
    //--------------------------
    else if( 1 == read.script )
    {
      boolean flg = false;
      flg |= (1 == read.itemid);
      if( 1 <= read.itemid )
      {
        flg |= saveItem[read.script][read.itemid - 1];
      }

      if( flg )
      {
        // Unlocked hole items also need enough taps: with _tapcnt 120 and upcnt 150, n is -30 and
        // the result is 1 (locked); from 150 taps on it is 2.
        ScriptDataitem_hole.DATA hole = ScriptManager._item_hole.search(read.itemid);
        int n = SAVEDATA.instance()._tapcnt - hole.upcnt;

        result = (0 <= n) ? ITEM_CANBUY : ITEM_SHOW;
      }
    }
    //--------------------------
    //      ウナギ数
    //--------------------------
    else if( 2 == read.script )
    {
      // Depends only on machines owned in the stage's room: none keeps it hidden, and cnt 5 with 3
      // owned gives 1. Any other script value leaves it hidden.
      ScriptDataitem_stage.DATA data = ScriptManager._item_stage.search(read.itemid);
      int havecnt = SAVEDATA.instance()._unagi.getRoomMachineCnt(data.stage);

      if( havecnt > 0 )
      {
        result = (data.cnt <= havecnt) ? ITEM_CANBUY : ITEM_SHOW;
      }
    }
 
    return result;
  }//chkCanBuy()
  
  public void changeVisual(boolean isBuyMode)
  {
    int count = ScriptManager._itemlist.size();
    
    for(int index = 0;index < count;index++)
    {
      DATA               data     = _data.get(index);
      E2dButton         item     = data._item;
      E2dCharcter       back     = data._itemBack;
      E2dCharcter       over     = data._itemOver;
      ScriptDataitemlist.DATA entry    = ScriptManager._itemlist.get(index);
    
      // Null entries are skipped, so their sprites keep their earlier paths.
      if( null != entry )
      {
        boolean[][] itemFlg = SAVEDATA.instance()._itemHaveFlg;

        //表示状態
        int state = 0;

        //購入モード
        if( isBuyMode )
        {
          //購入できる状態チェック
          int chk = chkCanBuy(itemFlg,entry);
          //すでに購入済みであれば、「売り切れ」にする
          if( itemFlg[entry.script][entry.itemid] )
          {
            // Ownership overrides whatever chkCanBuy returned; state 3 arises only here.
            chk = 3;
          }
          
          state = chk;
        }
        //閲覧モード
        else
        {
          //購入した事があれば表示
          if( itemFlg[entry.script][entry.itemid] )
          {
            // Browse mode never shows a lock: owned items show, all others fall to state 0, the
            // question mark.
            state = 2;
          }
        }

        //----------------
        //      表示
        //----------------
        String itemPath = "";
        String backPath = "";
        String overPath = "";
        //ナゾのアイテム
        if( state == 0 )
        {
          itemPath = "shop_itemhatena.png";
          backPath = "";
          overPath = "";
        }
        //購入できない(ロック)
        if( 1 == state )
        {
          itemPath = entry.path;
          backPath = "shop_item_btn.png";
          overPath = "shop_item_lock.png";
        }
        //購入できる or 購入済み
        if( 2 == state )
        {
          itemPath = entry.path;
          backPath = "shop_item_btn.png";
          overPath = "";
        }
        //「売り切れ」表示
        if( 3 == state )
        {
          itemPath = entry.path;
          backPath = "shop_item_btn.png";
          overPath = "shop_item_sumi.png";
        }
        
        item.path(itemPath);
        back.path(backPath);
        over.path(overPath);
      }//if
    }//for
  }//changeVisual()
  
  /**
   * Groups one slot's three sprites so destroy can pass each to remove.
   */
  class DATA extends Util
  {
    E2dButton                _item;
    E2dCharcter              _itemBack;
    E2dCharcter              _itemOver;
    
    public void destroy()
    {
      remove(_item);
      remove(_itemBack);
      remove(_itemOver);
    }
  }
}//ItemButtonList
