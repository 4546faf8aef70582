/*
 * Schedules a single notification one hour after a start command, on a Handler bound to the main
 * looper, and withdraws it when stopped. A repeated start restarts the hour, and stopping early
 * means nothing is posted. GameTest shows the game starting this on pause and stopping it on
 * resume. Tapping the notification opens __Game.
 */
package tw.talrolor.unagi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 推送服务: runs while the game is in the background and posts one reminder after a delay.
 */
public class NotifyService extends Service {
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour. It is package-visible so that GameTest can idle the
	 * looper by it.
	 */
	static final long DELAY = 60 * 60 * 1000L;
	private static final int ID = 1;
	private static final String CHANNEL = "reminder";

	private final Handler _handler = new Handler(Looper.getMainLooper());
	private final Runnable _notify = new Runnable() {
		@Override
		public void run() {
			notifyReminder();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started and stopped.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first makes a repeated start restart the hour instead of queuing a second
		// reminder.
		_handler.removeCallbacks(_notify);
		_handler.postDelayed(_notify, DELAY);
		// If the process is killed, the system doesn't recreate the service, so the pending
		// reminder is lost.
		return START_NOT_STICKY;
	}

	/**
	 * Stopping the service cancels the pending reminder and removes the shown one.
	 */
	@Override
	public void onDestroy() {
		_handler.removeCallbacks(_notify);
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(ID);
		super.onDestroy();
	}

	private void notifyReminder() {
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26. Creating a channel whose id already exists only
		// updates it, so this can run for every reminder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// NEW_TASK is needed because the activity is started from outside an activity.
		Intent intent = new Intent(this, __Game.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A mutability flag is required for PendingIntents from API 31.
		PendingIntent open = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notify_text))
				.setContentIntent(open)
				.setAutoCancel(true);
		// The fixed ID means a later reminder replaces the earlier one, and onDestroy can cancel
		// it by the same ID.
		manager.notify(ID, builder.build());
	}
}
