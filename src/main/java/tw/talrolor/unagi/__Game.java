/*
 * Runs the game's Android activity. onCreate builds the ad manager and a GameSystem that starts at
 * the splash scene, and the GameSystem becomes the content view. The lifecycle callbacks pass
 * resume, pause and destroy on to the game system, ads, save data and sound. The notify service is
 * stopped on resume and started on pause, so it runs only while the game is paused. Other code can
 * reach this activity through the static context to change ad visibility, and askReview may offer
 * a store-rating dialog.
 */
package tw.talrolor.unagi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.bz.simplesdk.adviewdomestic.AdViewDomestic;

import jp.brironor.global.Global;
import jp.brironor.global.Sound;
import jp.brironor.savedata.SAVEDATA;
import jp.brironor.scene.Scene00Splash;

import lib.system.ad.ADmanager;
import lib.system.entry.BaseActivity;
import lib.system.entry.GameSystem;
import lib.system.entry.UtilWithConext;

public class __Game extends BaseActivity {
	public static final String ADURL = "http://ad.example/tw/unagi_android/";
	public static final String SHARE_URL = "http://bit.ly/1vA9ySx";

	private GameSystem _system;
	private ADmanager _ad;
	private AlertDialog _dialog;

	public __Game() {
		_system = null;
		_ad = null;
		_dialog = null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		//ads依赖初始化
		AdViewDomestic.run(this);

		super.onCreate(this, savedInstanceState, 640, 1136, 30, false, true);

		Sound.init();
		// The ad manager must exist first, because GameSystem takes it as a constructor argument.
		_ad = new ADmanager(this);
		_system = new GameSystem(_ad, new Scene00Splash());
		setContentView(_system);
	}

	@Override
	protected void onResume() {
		super.onResume(this);
		// This stop pairs with wakeupService in onPause, so the notify service runs only while the
		// game is not in the foreground.
		shutdownService();
		Sound.instance().resume();
		// Save data is reloaded on every resume and written back by save() in onPause.
		SAVEDATA.instance().load(this);
		if (_ad != null) {
			_ad.resume(this);
		}
		if (_system != null) {
			_system.resume();
		}
	}

	@Override
	protected void onPause() {
		// Clearing _dialog here is the only place it becomes null again, which lets askReview show
		// a new dialog after the next resume.
		if (_dialog != null) {
			_dialog.dismiss();
			_dialog.cancel();
			_dialog = null;
		}

		if (_system != null) {
			_system.pause();
		}
		if (_ad != null) {
			_ad.pause();
		}
		SAVEDATA.instance().save();
		Sound.instance().pause();

		wakeupService();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (_system != null) {
			_system.destroy();
			_system = null;
		}
		if (_ad != null) {
			_ad.destroy();
			_ad = null;
		}
		Sound.deinit();
		Global.destroy();

		super.onDestroy();
	}

	/**
	 * 开启推送服务
	 */
	private void wakeupService() {
		Intent intent = new Intent(this, NotifyService.class);
		startService(intent);
	}

	/**
	 * 关闭推送服务
	 */
	private void shutdownService() {
		Intent intent = new Intent(this, NotifyService.class);
		stopService(intent);
	}

	/**
	 * Can be called without an activity reference. It does nothing when the static context is not
	 * this activity.
	 */
	public static void viewVisible(final int bannerAD, final int iconAD, final boolean bigAD, final boolean interStitial) {
		Context instance = UtilWithConext.staticContext();
		if (instance instanceof __Game) {
			((__Game)instance)._viewVisible(bannerAD, iconAD, bigAD, interStitial);
		}
	}

	private void _viewVisible(final int bannerAD, final int iconAD, final boolean bigAD, final boolean interStitial) {
		// The ad update is posted to the main looper, so it runs on the UI thread whichever thread
		// called viewVisible.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				_ad.update(__Game.this, bannerAD, iconAD, bigAD, interStitial);
			}
		});
	}

	public void askReview() {
		final SAVEDATA savedata = SAVEDATA.instance();
		// With _boot_cnt 0 the stored value becomes 1. At 2 the sum is 3 and is not stored, so the
		// counter stays at 2 and every later call takes the dialog branch.
		int boot_cnt = savedata._boot_cnt + 1;
		if (boot_cnt < 3) {
			savedata._boot_cnt = boot_cnt;
		} else {
			if (savedata._can_ask) {
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The null check stops a second dialog from stacking on one that is still
						// open.
						if (_dialog == null) {
							final AlertDialog.Builder dlgBldr = new AlertDialog.Builder(__Game.this);
							dlgBldr.setMessage("今后也免费提供系统升级，请在APP商店里给予5星的评价吧m(__)m");
							dlgBldr.setNegativeButton("稍后操作", null);
							// The neutral and positive buttons turn off future prompts, while the
							// negative button leaves _can_ask set. The change is written out by
							// the save in onPause.
							dlgBldr.setNeutralButton("以后不表示", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									savedata._can_ask = false;
								}
							});
							dlgBldr.setPositiveButton("实行", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									savedata._can_ask = false;

									String packName = getPackageName();
									// Builds the store page link from this app's own package name.
									String link = "https://play.google.com/store/apps/details?id=" + packName;
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
									startActivity(intent);
								}
							});
							_dialog = dlgBldr.create();
							_dialog.show();
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Consuming BACK on key down keeps the default back handling from finishing the activity
		// early.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back always counts as handled, but the activity finishes only while _system is still
		// set.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(_system!=null) {
				finish();
			}
			ret = true;
		}else{
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}
}
