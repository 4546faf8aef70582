/*
 * Runs scene transitions as a step machine that the caller drives through update, sceneChange and
 * rendering each frame. From idle (-1), a scene requested by the current scene starts a fade-out
 * (0); its end callback gives 1, the next rendered frame gives 2, sceneChange then destroys the
 * old scene and boots the new one (3), waits for textures (4), update moves it to 5, and
 * sceneChange fades in and returns to -1. The constructor starts at 2 so the first scene boots
 * without a fade. setFrame builds black border tiles that rendering draws over the scene.
 */
package lib.system.entry;

import javax.microedition.khronos.opengles.GL10;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.core.TextureManager;
import lib.system.core.FunctionalView;
import lib.system.core.FunctionalViewListenar;
import lib.system.core.MyLogWriter;
import lib.system.view.Iscene;

public class SceneManager extends Util
{
	/**
	 * Created in the constructor, deleted in destroy, and drawn by the four border tiles that
	 * setFrame builds.
	 */
	private static final String blackPath = "black.png";

	//同期
	private final Object _sync = new Object();

	private RenderHelper _helperRender = null;
	private RenderHelper _mainHelper = null;
	private Iscene _main_scene = null;
	private Iscene _next_scene = null;
	//ページ移動時のフロー
	protected String _changePage = null;
	/**
	 * Sum of the diff values passed to update while idle; reset to zero when a scene boots and
	 * handed to the scene on each update.
	 */
	private long _runtime = 0;

	/**
	 * シーン遷移フラグ
	 * 0はフェードアウト中(黒の不透明度アップ中)、1はフェードアウト完了(黒の不透明度が100%になった)、2はシーン更新開始 
	 * 3はシーン更新チェック(テクスチャ確認中)、4はフェードアウトチェック完了かどうか(新しいシーンでテクスチャ読み込み完了)
	 * 5はフェードイン中(黒の不透明度ダウン中)
	 */
	private int _scene_change_step = -1;
	
	//シーン変更時用フェードアウト処理
	private final FunctionalViewListenar fadeOutFunction = new FunctionalViewListenar()
	{
		// The step check keeps a late callback from moving any step other than the running
		// fade-out.
		@Override
		public void onFadeEnd() {
	    	if(_scene_change_step==0)
				_scene_change_step=1;
		}
	};

    public SceneManager(Iscene currentScene)
    {
		_next_scene =  currentScene;
		// Starting at 2 makes the first sceneChange boot this scene straight away, with no
		// fade-out.
		_scene_change_step=2;
		TextureManager.instance().createTexture(blackPath);
	}

    ////////////////////////////////////////////////////////////////
	////////Render系//////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	public boolean bRender(){
		if(-1 != _scene_change_step){
			return true;
		}
		return (null != _mainHelper)? _mainHelper.update():false;
	}

	@Override
	public void destroy(){
		TextureManager.instance().deleteTexture(blackPath);
		synchronized(_sync){
			remove(_main_scene);
			remove(_next_scene);
			remove(_mainHelper);
			remove(_helperRender);

			_main_scene = null;
			_next_scene = null;
			_mainHelper = null;
			_helperRender = null;
		}
	}

	public void pause(){
		if(_main_scene!=null){
			_main_scene.scene_pause();
		}
	}

	/**
	 * setFrame must have run first, since _helperRender is used unchecked; it is drawn after the
	 * scene so the border tiles cover it.
	 */
	public void rendering(GL10 gl10)
	{
		if(_mainHelper != null){
			_mainHelper.rendering(gl10,0,0);
		}
		//シーン変更中
		if(1 == _scene_change_step){
			_scene_change_step = 2;
		}
		_helperRender.rendering(gl10,0,0);
	}

	public void resetPageFlow()
	{
		_changePage = null;
	}

	public void resume()
	{
		if(_main_scene!=null){
			_main_scene.scene_resume();
		}
	}

	/**
	 * Advances the transition by at most one step per call; steps 0, 1 and 4 are moved on by the
	 * fade callback, rendering and update instead.
	 */
	public void sceneChange(FunctionalView funcView)
	{
		//シーン変更フラグリセット時
		if( -1 == _scene_change_step ){
			if(null != _next_scene)
			{
				boolean fade = _next_scene.fade();
				if(fade)
				{
					// If the fade does not start, the step stays -1 and the next call tries again.
					boolean started = funcView.setSceneFade(1, fadeOutFunction,100);
					if(started){
						_scene_change_step=0;
					}
				}else{
					// The zero-length fade is still set so the screen goes black at once, and the
					// step jumps straight to 1.
					funcView.setSceneFade(1, fadeOutFunction,0);
					_scene_change_step=1;
				}
			}

		//フェードアウト処理中
		}else if( 0 == _scene_change_step || 1 == _scene_change_step ){

		}else if( 2 == _scene_change_step ){
			_scene_change_step=3;

			synchronized(_sync){
				// The old scene is paused and destroyed and its helper freed before the new scene
				// boots on a fresh helper with its clock at zero.
				if(null != _main_scene){
					_main_scene.scene_pause();
					_main_scene.destroy();
					_main_scene=null;
				}

				if(_mainHelper != null){
					_mainHelper.destroy();
					_mainHelper=null;
				}
				TextureManager  manager = TextureManager.instance();
				if(manager != null){
					manager.view_remaining();
				}
				_mainHelper = new RenderHelper();

				_main_scene = _next_scene;
				_next_scene = null;

				_runtime = 0;

				_main_scene.scene_boot(funcView, _mainHelper);
				_main_scene.scene_resume();
				MyLogWriter.log("bootScene",""+_main_scene.toString());
			}
		}else if(3 == _scene_change_step){
			//テクスチャ読み込みチェック
          	TextureManager tm = TextureManager.instance();
			// Stays at 3 until the texture manager reports the new scene's textures are ready.
			if(tm.chkTexSafe() ){
				_scene_change_step=4;
			}
		}else if(4 == _scene_change_step){
		}else if(5 == _scene_change_step){
			// Fade-in uses 100 when the new scene asks for a fade and 0 otherwise, and setting -1
			// ends the transition.
			boolean fade = false;
			if(_main_scene != null){
				fade = _main_scene.fade();
			}
			if(fade){
				funcView.setEffectFade(4,null,0);
				funcView.setSceneFade(4,null,100);
			}else{
				funcView.setEffectFade(4,null,0);
				funcView.setSceneFade(4,null,0);
			}
			_scene_change_step = -1;
		}
	}

	/**
	 * Builds four game-sized black tiles just outside the game area, e.g. for a 640x960 game at
	 * (0,-960), (0,960), (640,0) and (-640,0); an earlier set is destroyed so repeated calls do
	 * not stack.
	 */
	public void setFrame(int gamew ,int gameh)
	{
		//何回も呼ばれる可能性あり。
		E2dCharcter _up;
		E2dCharcter _right;
		E2dCharcter _down;
		E2dCharcter _left;

		if(_helperRender != null){
			_helperRender.destroy();
			_helperRender=null;
		}

		_helperRender = new RenderHelper();
		int w= gamew;
		int h= gameh;
		_up = new E2dCharcter(_helperRender,true);
		_right = new E2dCharcter(_helperRender,true);
		_down = new E2dCharcter(_helperRender,true);
		_left = new E2dCharcter(_helperRender,true);

		//作成
		_up.w(w).h(h).x(0).y(-h).path(blackPath).zorder(0);
		_down.w(w).h(h).x(0).y(h).path(blackPath).zorder(0);
		_left.w(w).h(h).x(w).y(0).path(blackPath).zorder(0);
		_right.w(w).h(h).x(-w).y(0).path(blackPath).zorder(0);

   		_helperRender.update();
	}

	////////////////////////////////////////////////////////////////
	////////更新系//////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	
	public void update(FunctionalView funcView,long diff ,int touch,int tx,int ty){
		synchronized(_sync){
			if(_main_scene != null){

				// The scene's clock stops during transitions and resumes from the same value once
				// back at -1.
				if(-1 == _scene_change_step){
					_runtime+=diff;
				}

				_main_scene.setTouch(touch, tx, ty);
				_main_scene.scene_update(funcView, _mainHelper, _runtime);

				// Requests are taken only while idle; the scene's request is cleared once copied,
				// and the next sceneChange starts the fade-out.
				if( -1 == _scene_change_step ){
					Iscene next = _main_scene.changeScene();
					if(next != null){
						_next_scene = next;
						_main_scene.resetChangeScene();
					}
				}
			}

			// Step 4 becomes 5 on the update after textures are ready, so the fade-in begins on
			// the following sceneChange.
			if(4 == _scene_change_step){
				_scene_change_step = 5;    		
			}
		}
	}
}
