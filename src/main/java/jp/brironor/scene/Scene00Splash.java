/*
 * Splash scene. At boot it shows a full-screen image and loads the script tables. After two
 * seconds of scene time, or a touch-down, it creates the main scene; changeScene hands that scene
 * out until resetChangeScene clears it. _end keeps the main scene from being created twice.
 */
package jp.brironor.scene;

import android.content.Context;

import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.entry.UtilWithConext;
import lib.system.view.Iscene;

import tw.talrolor.unagi.__Game;

//########################################
//      スプラッシュ
//########################################
public class Scene00Splash implements Iscene
{
  //表示時間
  private static final long WAIT = 2000;

  private E2dCharcter _splash = null;
  private int         _touch  = 0;
  private boolean     _end    = false;
  private Iscene      _next   = null;

  public boolean fade()
  {
    return true;
  }

  /**
   * Shows the splash, loads the script data and asks for a review once per start.
   */
  public void scene_boot(FunctionalView funcView,RenderHelper helper)
  {
    _splash = new E2dCharcter(helper,true);
    // RenderHelper draws larger zorder first, so 9999 puts the splash behind every sprite with a
    // smaller zorder.
    _splash.path("splash.png").x(0).y(0).zorder(9999);

    Context context = UtilWithConext.staticContext();
    ScriptManager.load(context);
    // askReview runs only when the static context is the game activity.
    if( context instanceof __Game )
    {
      ((__Game)context).askReview();
    }
  }

  public void scene_resume()
  {
  }

  public void scene_pause()
  {
  }

  public void destroy()
  {
    if( null != _splash )
    {
      _splash.destroy();
      _splash = null;
    }
  }

  public void setTouch(int touch,int tx,int ty)
  {
    _touch = touch;
  }

  /**
   * After WAIT ms or a touch-down, hands on the main scene.
   */
  public void scene_update(FunctionalView funcView,RenderHelper helper,long runtime)
  {
    // A touch value of 1 counts as touch-down, as in E2dButton; runtime is compared with WAIT in
    // ms.
    if( !_end && (WAIT <= runtime || 1 == _touch) )
    {
      _end  = true;
      _next = new Scene01Main();
    }
  }

  public Iscene changeScene()
  {
    return _next;
  }

  public void resetChangeScene()
  {
    _next = null;
  }
}
