/*
 * Captures the GL frame, saves a cropped PNG under the public pictures folder, and shares it
 * through a Twitter app or the Twitter web page. One static state value links the stages:
 * takeScreenShot sets 1, the caller passes its GL10 to tweetScreenShot when chkTakeScreenShot is
 * true, which sets 2 and posts the save to the main thread, which sets 3. doTweetWithScreenShot
 * then shares the saved Uri and sets 4, and resetScreenShot returns to 0. Callers poll
 * chkEndScreenShot and chkEndTweet to learn when each stage has finished.
 */
package lib.system.entry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShot
{
	/**
	 * スクリーンショット用
	 * 0：何もなし <br>
	 * 1：スクリーンショットフラグ <br>
	 * 2：保存処理 <br>
	 * 3：保存完了時 <br>
	 * 4：Twitter処理完了
	 */
	private static int _screenshot = 0;

	/**
	 * Twitter用のイメージUri <br>
	 * nullなら破棄済みか保存処理していないかのどっちか
	 */
	private static Uri _currentImgUri = null;

	//////////////////////////////////////////////////////////////
	/////// スクリーンショット用
	//////////////////////////////////////////////////////////////

	/**
	 * スクリーンショットを取る
	 */
	public static void takeScreenShot(){
		// Clearing the Uri means a tweet before the new save finishes shows the failure toast
		// instead of sharing an older picture.
		_screenshot = 1;
		_currentImgUri = null;
	}

	/**
	 * スクリーンショットの終了
	 */
	public static boolean chkEndScreenShot(){
		return (3==_screenshot);
	}

	/**
	 * ツイート処理 スクリーンショットを保存していること前提。
	 */
	public static void doTweetWithScreenShot(final String message){
        final Context context = UtilWithConext.staticContext();

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable(){
			@Override
			public void run() {

		        // A null Uri means no save has succeeded since takeScreenShot or resetScreenShot,
		        // so the state is left unchanged and only a toast is shown.
		        if(null != _currentImgUri){
    				boolean noTwitterApp = true;
    			    Intent intent = new Intent();
    		        intent.setAction(Intent.ACTION_SEND);
    		        intent.setType("image/png");
    		        intent.putExtra(Intent.EXTRA_STREAM,_currentImgUri);
    		        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + "http://short.example/app");

    				PackageManager pm = context.getPackageManager();
    				final List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
    		        final int len = activityList.size();
    		        for (int i = 0; i < len; i++) {
    		            ResolveInfo app = activityList.get(i);
    		            // The first activity whose class name contains "twitter" gets the share
    		            // intent directly, and the search stops there.
    		            if (app.activityInfo.name.contains("twitter")) {
    		            	noTwitterApp = false;
    		            	final ActivityInfo activity = app.activityInfo;
    		                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
    		                intent.setComponent(name);
    		                context.startActivity(intent);
    		                break;
    		            }
    		        }

    		        // With no matching app, the web tweet page opens with the message and link
    		        // URL-encoded into its query.
    		        if(noTwitterApp){
    					String url = String.format("http://twitter.com/intent/tweet?text=%1$s%%20%2$s", URLEncoder.encode(message), URLEncoder.encode("http://short.example/app"));
    					Uri uri = Uri.parse(url) ;
    					intent = new Intent(Intent.ACTION_VIEW, uri) ;
    					context.startActivity(intent) ;
    		        }

                    // Set whether the app or the web page was used, so chkEndTweet turns true
                    // after either.
                    _screenshot = 4;
				}else{
					Toast.makeText(context, "スクリーンショットが取得できませんでした", Toast.LENGTH_LONG).show();
				}
			}
        });
	}

	/**
	 * ツイート終了判定
	 */
	public static boolean chkEndTweet(){
		return (4==_screenshot);
	}

	/**
	 * 完了処理
	 */
	public static void resetScreenShot(){
		_screenshot = 0;
		_currentImgUri = null;
	}

	/**
	 * スクリーンショットチェック
	 * @return true:スクリーンショット 取る
	 */
	protected static boolean chkTakeScreenShot(){
		return (1==_screenshot);
	}

	//////////////////////////////////////////////////////////////
	////////   内部処理
	//////////////////////////////////////////////////////////////

	protected static void tweetScreenShot(GL10 gl10){
		_screenshot = 2;

		// The read covers the game screen converted to hardware pixels, starting at the
		// bottom-left corner of the GL surface.
		int w=(int)( UtilPos.getGAME2HW_X( UtilPos.gameScreenW() ) );
		int h=(int)( UtilPos.getGAME2HW_Y( UtilPos.gameScreenH() ) );
		int b[]=new int[w*h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl10.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		// RとBを入れ替え、上下を反転する
		int bt[]=new int[w*h];
		for(int i=0; i<h; i++)
		{
		    for(int j=0; j<w; j++)
		    {
		        // For example 0xFF112233 becomes 0xFF332211: the top and second-lowest bytes stay,
		        // the other two trade places, and row i lands in row h-i-1.
		        int pix=b[i*w+j];
		        int pb=(pix>>16)&0xff;
		        int pr=(pix<<16)&0x00ff0000;
		        int pix1=(pix&0xff00ff00) | pr | pb;
		        bt[(h-i-1)*w+j]=pix1;
		    }
		}
        // RGB_565 drops the alpha channel and lowers colour depth before saving.
        savePicture(Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565));
	}

	private static void savePicture(final Bitmap screenshot)
	{
        final Context context = UtilWithConext.staticContext();

        Handler handler = new Handler(context.getMainLooper());

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
				Bitmap bmp = null;
                if(null != screenshot){
        			// The crop spans game x 0 to 640 and y 180 to 760, each converted to pixels
        			// before cutting the bitmap.
        			int x = (int) UtilPos.getGAME2HW_X(0);
        			int y= (int) UtilPos.getGAME2HW_Y(180);
        			int w=(int) UtilPos.getGAME2HW_X(640)-x;
        			int h=(int) UtilPos.getGAME2HW_Y(760)-y;
        			bmp = Bitmap.createBitmap(screenshot, x, y,w,h);
        			screenshot.recycle();
                }
        			// A null capture still reaches state 3 with no Uri, so chkEndScreenShot ends
        			// the wait and a later tweet shows the failure toast.
        			if(bmp == null)
        				_screenshot = 3;
        			else
					{
        				try
						{
        					final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getPackageName() + "/" +"screenshot.png";
	        				File file = new File(path);
	        				//親ディレクトリを上位から順に作成
							Vector<File> parents = new Vector<File>();
	        				{
	    		                File dir = file;
    		                	while(true)
    		                	{
									if(null == dir)
										break;
    		                		dir = dir.getParentFile();
    		                		if(null == dir)
    		                			break;
    		                		parents.add(dir);
	    		                }
	        				}
	        				for(int i=parents.size()-1;i>=0;--i)
	        				{
	        					try
								{
	        						File f = parents.get(i);
	        						f.mkdir();
	        					}
								catch (Exception e)
								{

	        					}
	        				}
	        				parents = null;

							// The same file name is overwritten each time, so only the latest
							// screenshot is kept.
							FileOutputStream fos = new FileOutputStream(path, false);
							bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();
							// The Uri is set only after a complete write, so a failed save leaves
							// it null.
							_currentImgUri = Uri.fromFile(file);
						}
						catch (Exception e)
						{
							Toast.makeText(context, "スクリーンショットの保存に失敗しました。", Toast.LENGTH_SHORT).show();
						}
						bmp.recycle();

						// State 3 is set even after a failed save, so success is shown only by the
						// Uri check in doTweetWithScreenShot.
						_screenshot = 3;

        			}
            }
        });
	}
}
