/*
 * Robolectric tests of the game activity across its lifecycle. They cover saved progress over a
 * restart, the prompt from askReview on the third start and its three answers, the back key, and
 * the NotifyService reminder tied to pause and resume.
 */
package tw.talrolor.unagi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

import jp.brironor.savedata.SAVEDATA;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Pauses, stops and destroys the running activity, then starts a fresh one, so values checked
	 * afterwards must outlive the old activity.
	 */
	private static Host restart(Host host) {
		host.controller.pause().stop().destroy();
		Host next = new Host();
		next.frames(5);
		return next;
	}

	private static void click(int button) {
		// Idling first lets a posted dialog show, and idling afterwards lets the button's handler
		// finish.
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void countsFlagsAndBootsSurvivePauseDestroyAndANewStart() {
		Host host = new Host();
		host.frames(70);
		host.tap(320, 100);
		// A flag set in memory is kept across the restart, as are the counts made by play.
		SAVEDATA.instance()._itemHaveFlg[1][2] = true;
		restart(host);
		SAVEDATA save = SAVEDATA.instance();
		assertEquals(1, save._tapcnt);
		assertEquals(1, save._unagi.add());
		assertTrue(save._itemHaveFlg[1][2]);
		// Two starts: the first Host and the one built by restart.
		assertEquals(2, save._boot_cnt);
	}

	@Test
	public void thirdStartOffersTheReviewAndDoingItOpensTheStorePage() {
		Host host = new Host();
		host.frames(5);
		host = restart(host);
		ShadowLooper.idleMainLooper();
		// No prompt appears on the second start; the third start shows it.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host = restart(host);
		// Accepting turns _can_ask off and starts an intent for the store's details page of the
		// app's package.
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(SAVEDATA.instance()._can_ask);
		Intent store = shadowOf(host.game).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=tw.talrolor.unagi", store.getDataString());
	}

	@Test
	public void laterKeepsThePromptOnAndNeverShowAgainTurnsItOff() {
		Host host = new Host();
		SAVEDATA save = SAVEDATA.instance();
		// Boot count 2 here, and askReview is called directly, without a restart.
		save._boot_cnt = 2;
		host.game.askReview();
		// Negative leaves asking on.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(save._can_ask);
		host.controller.pause().resume();
		host.game.askReview();
		// Neutral turns asking off for good.
		click(AlertDialog.BUTTON_NEUTRAL);
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// With asking off, askReview shows nothing new: the latest dialog is still the old one,
		// and the boot count stays at 2.
		host.controller.pause().resume();
		host.game.askReview();
		ShadowLooper.idleMainLooper();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(SAVEDATA.instance()._can_ask);
		assertEquals(2, SAVEDATA.instance()._boot_cnt);
	}

	@Test
	public void backKeyDownIsConsumedAndKeyUpFinishes() {
		Host host = new Host();
		// Down alone doesn't finish; finishing happens on up.
		host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(host.game.isFinishing());
		host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(host.game.isFinishing());
	}

	@Test
	public void pauseStartsTheReminderThatPostsAfterItsDelayAndResumeStopsIt() {
		Host host = new Host();
		// Drains any stop already recorded during setup, so the check after resume sees only the
		// stop from resume.
		shadowOf(host.game).getNextStoppedService();
		host.controller.pause();
		Intent started = shadowOf(host.game).getNextStartedService();
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		ShadowNotificationManager notes = shadowOf((NotificationManager) host.game.getSystemService(Context.NOTIFICATION_SERVICE));

		// Robolectric records the start but doesn't run the service, so it is built with the
		// started intent and driven by hand.
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
		// One millisecond short of DELAY nothing is posted, and the last millisecond posts the
		// reminder.
		ShadowLooper.idleMainLooper(NotifyService.DELAY - 1, TimeUnit.MILLISECONDS);
		assertEquals(0, notes.size());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(host.game.getString(R.string.notify_text), shadowOf(notes.getAllNotifications().get(0)).getContentText());
		host.controller.resume();
		assertEquals(started.getComponent(), shadowOf(host.game).getNextStoppedService().getComponent());
		// Destroying the service withdraws the shown notification.
		service.destroy();
		assertEquals(0, notes.size());

		// A service stopped before the delay posts nothing, even after the whole hour.
		Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1).destroy();
		ShadowLooper.idleMainLooper(NotifyService.DELAY, TimeUnit.MILLISECONDS);
		assertEquals(0, notes.size());
	}
}
