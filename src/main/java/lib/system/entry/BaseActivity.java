/*
 * Base activity whose subclasses call the custom onCreate(Activity, Bundle, ...) and
 * onResume(Activity) instead of the deprecated framework overrides, which only call super. Setup
 * stores the activity as the shared static context, goes full-screen without a title, maps display
 * size to game size through UtilPos, applies frame rate and logging settings, and initialises the
 * texture manager. Pause and destroy clear the static context and pause or free textures, while
 * resume restores the context, keeps the screen on, hides the soft keyboard and routes volume keys
 * to music.
 */
package lib.system.entry;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import lib.system.Texture.core.TextureManager;

public class BaseActivity extends Activity{


    @Deprecated
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState); 

	}

    @Deprecated
	@Override
	protected void onResume()
    {
    	super.onResume();
    }

    /**
     * ゲーム画面サイズ等を指定して初期化する。
     */
    protected void onCreate(Activity act,Bundle savedInstanceState ,int gameW,int gameH,int fps,boolean loggingFile,boolean logging){
		super.onCreate(savedInstanceState); 
		UtilWithConext.setStaticContext(act);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before any content view is set, so this belongs in
        // setup before a subclass builds its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display dp = wm.getDefaultDisplay();
		
		// Physical display width and height come first, then the game's logical size, so later
		// code can convert between game units and pixels.
		UtilPos.init(dp.getWidth(), dp.getHeight(), gameW, gameH);
		
		
		BaseActivityParam.instance().activitySetting(fps, loggingFile, logging);
		
		TextureManager.init();
		System.gc();
   }
    
	@Override
	protected void onDestroy()
	{
		TextureManager.instance().destroy();
		UtilWithConext.viewHeap();
		// Cleared after the heap report so nothing reaches the destroyed activity through the
		// static context.
		UtilWithConext.setStaticContext(null);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		TextureManager.instance().pause();
		System.gc();
		// The context stays null until onResume(Activity) sets it again, so static-context users
		// see none while paused.
		UtilWithConext.setStaticContext(null);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onPause();
	}
	
	protected void onResume(Activity act)
	{
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		UtilWithConext.setStaticContext(act);
		
		System.gc();
		TextureManager.instance().resume();		
	}	
}
