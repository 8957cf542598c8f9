/*
 * Receives the alarms scheduled by PushManager.scheduleLocalNotif, reads the extras that method
 * packed into the intent and shows the message through PushManager.displayNotification under one
 * fixed id.
 */
package com.oblavan.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver
{
  /**
   * With a fixed id, each local notification shown replaces the previous one still on screen.
   */
  public static final int NOTIFICATION_ID = 100;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // "" si vide, "" equivaut à mettre le nom de l'application. null interdit!
    String title = intent.getExtras().getString("title", "");
    String message = intent.getExtras().getString("message", "");
    int circuit_id = intent.getExtras().getInt("circuit_id", -1);
    // scheduleLocalNotif puts no object_id extra, so this is -1 and displayNotification adds no
    // object_id to the tap intent.
    int object_id = intent.getExtras().getInt("object_id", -1);
    int player_id = intent.getExtras().getInt("player_id", -1);
    int icon = intent.getExtras().getInt("icon", -1);
    // TODO: gestion de l'icône.
    PushManager.getInstance().displayNotification(NOTIFICATION_ID, "", message, circuit_id, object_id);
  }


}
