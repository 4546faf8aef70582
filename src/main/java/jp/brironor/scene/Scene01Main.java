/*
 * Main scene. Each update drives the pond stage and the item list from the current touch. A tap on
 * a list item becomes a purchase when buy mode is on, and one button flips between buy and view
 * mode. A purchase sets the item's flag directly in SAVEDATA.
 */
package jp.brironor.scene;

import jp.brironor.parts.ItemButtonList;
import jp.brironor.savedata.SAVEDATA;
import jp.pritelor.game.MainStage;
import jp.pritelor.script.ScriptDataitemlist;

import lib.system.Texture.E2dButton;
import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.view.Iscene;

//########################################
//      メイン (池とアイテムショップ)
//########################################
public class Scene01Main implements Iscene
{
  //アイテムリストの位置
  private static final int ITEM_OY = 560;
  //購入可
  private static final int ITEM_CANBUY = 2;

  private MainStage      _stage   = null;
  private ItemButtonList _items   = null;
  //購入モード / 閲覧モードの切り替え
  private E2dButton      _mode    = null;
  private boolean        _buyMode = true;
  private int            _touch   = 0;
  private int            _tx      = 0;
  private int            _ty      = 0;

  public boolean fade()
  {
    return true;
  }

  public void scene_boot(FunctionalView funcView,RenderHelper helper)
  {
    _stage  = new MainStage(helper);
    _items  = new ItemButtonList(helper);
    _items.changeVisual(_buyMode);
    _mode   = new E2dButton(helper,"btn_view.png",true,320,880,8000,0.9f);
  }

  public void scene_resume()
  {
  }

  public void scene_pause()
  {
  }

  public void destroy()
  {
    _stage.destroy();
    _items.destroy();
    _mode.destroy();
  }

  public void setTouch(int touch,int tx,int ty)
  {
    _touch = touch;
    _tx    = tx;
    _ty    = ty;
  }

  /**
   * In buy mode a tap on a buyable item not yet owned buys it; a bought hole replaces the
   * pond's hole. The mode button switches between buy and view mode.
   */
  public void scene_update(FunctionalView funcView,RenderHelper helper,long runtime)
  {
    long now = System.currentTimeMillis();
    // The stage gets the same clock twice: once in seconds and once in ms.
    _stage.update(now / 1000,now,0,_touch,_tx,_ty);

    ScriptDataitemlist.DATA item = _items.update(now,0,_touch,_tx,_ty,ITEM_OY);
    boolean[][] have = SAVEDATA.instance()._itemHaveFlg;
    // All four checks must hold: an item was tapped, buy mode is on, the item is not yet owned,
    // and chkCanBuy reports it buyable. A tap on an owned item does nothing.
    if( null != item && _buyMode && !have[item.script][item.itemid]
        && ITEM_CANBUY == _items.chkCanBuy(have,item) )
    {
      have[item.script][item.itemid] = true;
      // Script 1 items are holes. The old stage is destroyed first, so its sprites leave the
      // helper before the new stage is built.
      if( 1 == item.script )
      {
        _stage.destroy();
        _stage = new MainStage(helper);
      }
    }

    _mode.update(now,_touch,_tx,_ty);
    if( _mode.chkTap() )
    {
      // resetTap(1) uses up exactly one tap, so each tap toggles the mode once.
      _mode.resetTap(1);
      _buyMode = !_buyMode;
      _mode.path(_buyMode ? "btn_view.png" : "btn_buy.png");
    }
    // This runs every frame after the toggle, so the list always matches the current mode.
    _items.changeVisual(_buyMode);
  }

  public Iscene changeScene()
  {
    // null keeps this scene running; it never hands over to another scene.
    return null;
  }

  public void resetChangeScene()
  {
  }
}
