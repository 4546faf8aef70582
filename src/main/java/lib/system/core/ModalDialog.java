/*
 * Shows one alert dialog with a title, a message and an OK button whose press calls
 * UtilWithConext.finish(). A static flag is set before the dialog is posted, so later open calls
 * return at once while it stays set, and the flag is not reset here. The dialog is built on the
 * main looper of the shared static context, so open can be called from any thread.
 */
package lib.system.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import lib.system.entry.UtilWithConext;

/**
 * モーダルダイアログを一度だけ表示する
 * 
 */
public class ModalDialog
{
	static boolean _open = false;

	public static void open(final String title,final String mes){
		if(_open){
			return;
		}
		_open = true;
		
        final Context context = UtilWithConext.staticContext();
        
        // The context is read before posting, so it must already be set on the calling thread, and
        // the dialog then uses that same context even if it changes later.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                
                //タイトルを設定
                dialog.setTitle(title);
                
                //メッセージを設定
                dialog.setMessage(mes);
                
                dialog.setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	UtilWithConext.finish();
                    }
                });
                
                //ダイアログの表示
                dialog.create().show();
            }
        });
	}
}
