/*
 * Broadcast receiver whose onReceive returns immediately, so any intent it receives has no effect;
 * its fields hold a tag, a notification id and slots for notification objects.
 */
package com.oblavan.base.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class GcmBroadcastReceiver extends BroadcastReceiver
{
  static final String TAG = "GCM";
  public static final int NOTIFICATION_ID = 1;
  private NotificationManager mNotificationManager;
  NotificationCompat.Builder builder;
  Context ctx;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    return;
  }

}
