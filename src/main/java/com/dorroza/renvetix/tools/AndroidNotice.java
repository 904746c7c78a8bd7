/*
 * Posts one notification with fixed text and the given bitmap as its large icon. Notifications on
 * Android O and later need a channel, so there it first defines one and builds against it. Older
 * versions use NotificationCompat without a channel.
 */
package com.dorroza.renvetix.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorroza.renvetix.R;

public class AndroidNotice
{
	public static final String CHANEL_NAME = "chanel_name";
	private static final String CHANNEL_ID = "channel_id";

	public static final void show(Context context, Bitmap bitmap)
	{
		// This stays null below O, and every use of it sits behind the same version check.
		NotificationChannel notificationChannel = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			notificationChannel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.setShowBadge(false);
		}
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			notification = new Notification.Builder(context, CHANNEL_ID)
					.setContentTitle("通知栏标题")
					.setContentText("这是消息通过通知栏的内容")
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.mipmap.icon)
					.setColor(Color.parseColor("#FEDA26"))
					.setLargeIcon(bitmap)
					.setTicker("巴士门").build();
		}
		else
		{
			notification = new NotificationCompat.Builder(context)
					.setContentTitle("通知栏标题")
					.setContentText("这是消息通过通知栏的内容")
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.mipmap.icon)
					.setColor(Color.parseColor("#FEDA26"))
					.setLargeIcon(bitmap)
					.setTicker("巴士门").build();
		}

		// With a constant id, each call replaces the notification from the previous call instead
		// of adding another.
		int notifiId = 1;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// On O and later the channel has to be registered before notify, or the notification
			// is not shown.
			notificationManager.createNotificationChannel(notificationChannel);
		}
		notificationManager.notify(notifiId, notification);
	}
}
