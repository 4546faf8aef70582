/*
 * Robolectric tests of the game's interstitial ads, screenshot sharing and modal dialog, each
 * starting from a fresh Host. Effects are seen through Robolectric shadows: log lines from the ad
 * stub, started activities, toasts and shown dialogs. Work posted to the main thread runs only
 * when ShadowLooper.idleMainLooper() drains it, so every check comes after that call.
 */
package tw.talrolor.unagi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.system.core.ModalDialog;
import lib.system.entry.ScreenShot;
import lib.system.entry.UtilWithConext;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Test
	public void viewVisibleShowsEachInterstitialOnceAndOnlyForTheGame() {
		Host host = new Host();
		// Two identical (true, false) requests and one (false, true) request, all before any
		// static context is set.
		__Game.viewVisible(0, 0, true, false);
		__Game.viewVisible(0, 0, true, false);
		__Game.viewVisible(0, 0, false, true);
		ShadowLooper.idleMainLooper();
		// With the static context now the Application rather than the activity, a further (true,
		// false) request must add nothing, since the expected list holds a single showTypeA.
		UtilWithConext.setStaticContext(host.game.getApplication());
		__Game.viewVisible(0, 0, true, false);
		ShadowLooper.idleMainLooper();
		List<String> shown = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdstirInterstitial")) {
			// The prefix skips the stub's "load ..." lines, leaving only shown ads.
			if (item.msg.startsWith("show")) shown.add(item.msg);
		}
		// "__Game" is the activity's local class name as logged by the stub, so both ads were
		// shown on the game activity.
		assertEquals(List.of("showTypeA __Game", "showTypeC __Game"), shown);
	}

	@Test
	public void screenshotIsSavedOnTheNextFrameAndSharedToATwitterAppOrTheWeb() {
		Host host = new Host();
		ScreenShot.takeScreenShot();
		// The capture happens on the next frame, so one frame must run before chkEndScreenShot
		// reports it done.
		host.frames(1);
		assertTrue(ScreenShot.chkEndScreenShot());
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tw.talrolor.unagi/screenshot.png");
		assertTrue(picture.length() > 0);

		// No app resolves ACTION_SEND for image/png yet, so sharing falls back to a web intent.
		ScreenShot.doTweetWithScreenShot("eel");
		ShadowLooper.idleMainLooper();
		Intent web = shadowOf(host.game).getNextStartedActivity();
		// The text "eel", a space and a link are percent-encoded: the space becomes %20, and the
		// link's ":" and "/" become %3A and %2F.
		assertEquals("http://twitter.com/intent/tweet?text=eel%20http%3A%2F%2Fshort.example%2Fapp", web.getDataString());
		assertTrue(ScreenShot.chkEndTweet());

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.name = "com.example.twitter.Post";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.example.twitter";
		// Once an activity resolves ACTION_SEND with type image/png, sharing targets that
		// component and attaches the saved PNG as EXTRA_STREAM.
		shadowOf(host.game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), app);
		ScreenShot.doTweetWithScreenShot("eel");
		ShadowLooper.idleMainLooper();
		Intent sent = shadowOf(host.game).getNextStartedActivity();
		assertEquals("com.example.twitter.Post", sent.getComponent().getClassName());
		assertEquals(picture.getPath(), ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		// With no screenshot held, sharing starts no activity and shows a toast saying the
		// screenshot could not be taken.
		ScreenShot.resetScreenShot();
		ScreenShot.doTweetWithScreenShot("eel");
		ShadowLooper.idleMainLooper();
		assertEquals("スクリーンショットが取得できませんでした", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modalDialogShowsOnceAndOkFinishesTheGame() {
		Host host = new Host();
		ModalDialog.open("title", "first");
		// The second open comes before the looper runs, yet only one dialog may appear.
		ModalDialog.open("title", "second");
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Pressing the positive button must finish the game activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(host.game.isFinishing());
	}
}
