/*
 * Singleton that handles push and local notifications. init stores the context, checks Firebase,
 * registers the token or resubscribes to topics, creates the channel and starts a TickTack, and it
 * must run first because later methods read context and channelId. A token goes from Firebase
 * through setRegistrationId into SharedPreferences with a backend flag of 0.
 * sendRegistrationIdBackend then sends it by HTTP GET on a background thread and sets the flag to
 * 1 when the reply holds an OK line. tick refetches the token while a stored one is unconfirmed,
 * and displayNotification renders both remote and local messages.
 */
package com.oblavan.base.push;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.TickTack;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PushManager implements TickTack.TickTackListener
{
  static final String TAG = "GCM";
  private static final String PROPERTY_APP_VERSION = "appVersion";
  public static final String PROPERTY_REG_ID = "registration_id";
  public static final String PROPERTY_REG_ID_BACKEND_INFORMED = "registration_id_backend";
  public static final String PUSH_REGISTER_BASE_URL = com.oblavan.base.network.WebSerivceManager.serverUrl("https://console.registry.example/index.php?r=pushSubscriber/register");
  public static final String EXTRA_MESSAGE = "message";
  /**
   * Cache of the stored token, rewritten by getRegistrationId callers and by setRegistrationId.
   */
  String regid;
  /**
   * This stays true unless FirebaseApp.getInstance throws in init; when false, the topic methods
   * return without calling Firebase.
   */
  boolean firebaseAppInitialized = true;
  private static final PushManager INSTANCE = new PushManager();
  /**
   * Request code passed to requestPermissions, so the activity can recognise this result in its
   * permission callback.
   */
  final int NOTIFICATIONS_PERMISSION_REQUEST_CODE = 112;

  public static PushManager getInstance()
  {
    return INSTANCE;
  }

  private PushManager()
  {
  }

  public static int LOCAL_NOTIF_TYPE_NotifLastChance;
  public static int LOCAL_NOTIF_TYPE_NotifUnlockDelay;

  Context context;
  /**
   * Set by createNotificationChannel on API 26 and up and read by displayNotification; it is null
   * until init has run.
   */
  String channelId;

  public void init(Context context)
  {
    this.context = context;
    try
    {
      FirebaseApp.getInstance();
    }
    catch (Exception e)
    {
      firebaseAppInitialized = false;
    }
    // With no stored token isBackendInformed returns true, so a first launch takes the subscribe
    // branch and registration waits for onNewToken or tick.
    if (!isBackendInformed())
      sendRegistrationIdBackend();
    else
      baseTopicsSubscribe();

    createNotificationChannel();


    // Created with this object as listener, so the tick method below is driven by it.
    _tickTack = new TickTack(this, 60000);
    _tickTack.start(15000);

  }

  public void askNotificationPermission(Activity activity)
  {
    // The checks use the context from init rather than the activity, so init must have run.
    List<String> permissions = new ArrayList();
    // Both are asked only on API 33 and up: notifications in the permission dialog, exact alarms
    // (a special access, which no dialog grants) on the system's access screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
      permissions.add(Manifest.permission.POST_NOTIFICATIONS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms())
      activity.startActivity(new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName())));

    // Only the notification permission goes through the dialog; an empty list means there is
    // nothing to request.
    if (permissions.size() > 0)
    {
      String[] sa = new String[permissions.size()];
      permissions.toArray(sa);
      ActivityCompat.requestPermissions(activity, sa, NOTIFICATIONS_PERMISSION_REQUEST_CODE);
    }
  }

  TickTack _tickTack;

  public void tick()
  {
    // isBackendInformed is true when no token is stored, so a fetch happens only for a stored but
    // unconfirmed token, for example after a failed request; setRegistrationId then resends it.
    if (!isBackendInformed())
    {
      checkFirebaseToken();
    }
  }

  protected void checkFirebaseToken()
  {
    // The call is asynchronous and the listener runs later; a failure is only logged, and the next
    // tick tries again.
    FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(new OnCompleteListener<String>()
        {
          @Override
          public void onComplete(@NonNull Task<String> task)
          {
            if (!task.isSuccessful())
            {
              Log.w(TAG, "Fetching FCM registration token failed", task.getException());
              return;
            }
            String msg = task.getResult();
            setRegistrationId(msg);
          }
        });
  }

  public void appEntersForeground()
  {

    int removeBadgeNotif = 1;
    // Notifications stay when the player is waiting to complete a riddle and the parameter asks to
    // keep them; otherwise all are removed.
    if (Settings.getInstance().getPlayerNeedCompleteRiddle() && ParamsManager.getInstance().DONT_REMOVE_NOTIF_BADGE_AT_LAUNCH_IF_PLAYER_WAITS_FOR_RIDDLE_UNLOCK())
      removeBadgeNotif = 0;

    if (removeBadgeNotif != 0)
    {
      removeActiveNotifcations();
    }
  }

  public void removeActiveNotifcations()
  {
    // getActiveNotifications needs API 23, so on older systems notifications are left in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      StatusBarNotification[] notifications = manager.getActiveNotifications();
      for (StatusBarNotification notification : notifications)
      {
        manager.cancel(notification.getId());
      }
    }
  }

  private String getRegistrationId()
  {
    SharedPreferences prefs = getGCMPreferences();
    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
    // A missing key and an empty value both come back as "", which callers treat as no
    // registration.
    if (registrationId.length() == 0)
    {
      Log.v(TAG, "Registration not found.");
      return "";
    }
    return registrationId;
  }

  private SharedPreferences getGCMPreferences()
  {

    // The preferences file is named after the class's simple name; the token, app version and
    // backend flag all live here.
    return context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
  }

  private static int getAppVersion(Context context)
  {
    try
    {
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      // This versionCode is stored with each new token in setRegistrationId.
      return packageInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // A missing own package surfaces as an unchecked exception in setRegistrationId.
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  public void sendRegistrationIdBackend()
  {
    // AsyncTask moves the network I/O off the main thread; the caller returns before the request
    // finishes.
    new AsyncTask<Object, Object, Object>()
    {

      protected Object doInBackground(Object... params)
      {
        String msg = "";
        try
        {
          regid = getRegistrationId();
          msg = "Device registered, registration id=" + regid;

          // An empty token means there is nothing to register, so no request is made and the flag
          // is left unchanged.
          if (regid != null && regid.length() > 0)
          {
            String url = PUSH_REGISTER_BASE_URL;
            //Build the url
            url = url + "&device_id=" + SimpleUDIDManager.getInstance().getOpenUDID();
            url = url + "&app_id=" + AppManager.getInstance().search_application;
            url = url + "&os=1";
            url = url + "&firebase=1";
            url = url + "&device_push_id=" + regid;


            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection)obj.openConnection();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine = "";
            boolean IDUpdated = false;
            // The backend confirms with a line exactly equal to OK; any other reply leaves the
            // flag at 0, so tick retries later.
            while ((inputLine = in.readLine()) != null)
            {
              if (inputLine.equals("OK"))
              {
                IDUpdated = true;
                break;
              }
            }
            if (IDUpdated == true)
              setBackendInformed();
          }
        }
        catch (IOException ex)
        {
          msg = "Error :" + ex.getMessage();
        }


        return msg;
      }

      protected void onPostExecute(Object msg)
      {
      }

    }.execute(null, null, null);
  }

  private void setBackendInformed()
  {
    final SharedPreferences prefs = getGCMPreferences();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(PROPERTY_REG_ID_BACKEND_INFORMED, 1);
    // commit writes synchronously, so the next isBackendInformed call sees the flag at once.
    editor.commit();
  }

  private boolean isBackendInformed()
  {
    regid = getRegistrationId();
    if (regid.length() > 0)
      return getGCMPreferences().getInt(PROPERTY_REG_ID_BACKEND_INFORMED, 0) > 0;

    // No stored token counts as informed, which keeps init and tick from registering an empty
    // token.
    return true;
  }

  public void setRegistrationId(String deviceId)
  {
    // This runs before the early return, so topics are renewed on every token delivery.
    baseTopicsSubscribe();

    // An unchanged token the backend already has leaves the stored state and the flag as they are;
    // one it has not confirmed is sent again.
    if (deviceId.equals(getRegistrationId()) && isBackendInformed())
      return;

    regid = deviceId;
    final SharedPreferences prefs = getGCMPreferences();
    int appVersion = getAppVersion(context);


    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PROPERTY_REG_ID, regid);
    editor.putInt(PROPERTY_APP_VERSION, appVersion);
    // Resetting the flag marks the new token as unconfirmed until the backend replies OK.
    editor.putInt(PROPERTY_REG_ID_BACKEND_INFORMED, 0);
    editor.commit();

    sendRegistrationIdBackend();
  }

  protected void baseTopicsSubscribe()
  {
    if (firebaseAppInitialized == false)
      return;

    String topic = "";
    // One topic per application id, plus the fixed topics android and all.
    topic = "app_" + AppManager.getInstance().search_application;
    subsribeTopic(topic, true);
    subsribeTopic("android", true);
    subsribeTopic("all", true);

  }

  public void subsribeTopic(String topic, boolean subscribe)
  {
    if (firebaseAppInitialized == false)
      return;

    if (subscribe)
      FirebaseMessaging.getInstance().subscribeToTopic(topic);
    else
      FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
  }

  public void cancelLocalNotifs(Context context, int notif_id)
  {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, LocalNotificationBroadcastReceiver.class);
    intent.setPackage(context.getPackageName());

    // FLAG_NO_CREATE returns null when no matching intent exists, so cancel runs only for a
    // scheduled alarm. Matching compares the request code notif_id and the intent target, not the
    // extras.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notif_id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    if (pendingIntent != null)
      alarmManager.cancel(pendingIntent);
  }
  public void scheduleLocalNotif(Context context, int notif_id, int circuit_id, int object_id, int player_id, String title, String message, int delayInSeconds)
  {

    // Cancelling first leaves at most one pending alarm per notif_id.
    cancelLocalNotifs(context, notif_id);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Bundle b = new Bundle();

    b.putInt("icon", Settings.getDrawableId("jdp_notif_icon"));
    b.putString("title", title);
    b.putString("message", message);
    b.putInt("circuit_id", circuit_id);
    b.putInt("player_id", player_id);
    Intent intent = new Intent(context, LocalNotificationBroadcastReceiver.class);
    intent.setPackage(context.getPackageName());
    intent.putExtras(b);

    // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same
    // notif_id.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notif_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // On API 31 and up without exact-alarm access nothing is scheduled and no error is reported;
    // askNotificationPermission leads the user to that access.
    boolean canRegisterAlarm = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) ? false : true;
    if (canRegisterAlarm)
    {
      Calendar timeout = Calendar.getInstance();
      // The deadline is wall-clock time: delayInSeconds 3600 gives an alarm one hour from now, and
      // RTC_WAKEUP wakes the device to deliver it.
      timeout.add(Calendar.SECOND, delayInSeconds);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeout.getTimeInMillis(), pendingIntent);
      else
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeout.getTimeInMillis(), pendingIntent);
    }
  }

  protected void createNotificationChannel()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      channelId = "NOTF_" + AppManager.getInstance().search_application;
      // A channel's sound and importance cannot change after creation, so these settings go on a
      // new _2 id and the older id is deleted from the system.
      notificationManager.deleteNotificationChannel(channelId);
      channelId = channelId + "_2";
      CharSequence name = Settings.getString("jdp_app_name");
      NotificationChannel mChannel = new NotificationChannel(channelId, name,NotificationManager.IMPORTANCE_HIGH);
      mChannel.enableLights(true);
      mChannel.enableVibration(true);
      mChannel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      mChannel.setShowBadge(true);
      notificationManager.createNotificationChannel(mChannel);
    }
  }

  public void displayNotification(int notification_id, String title, String message, int circuit_id, int object_id)
  {
    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent notificationIntent = null;
    // The tap opens the game screen only when a game is running on the same circuit. For example,
    // circuit 12 while circuit 12 is played opens EngineActivity with an int object_id. Otherwise
    // PortalActivity gets "12" and the object id as strings.
    if (circuit_id > 0 && PlayingManager.getInstance().engineActivity != null && PlayingManager.getInstance().playedCircuit.ID == circuit_id)
    {
      notificationIntent = new Intent(context, EngineActivity.class);
      if (object_id > 0)
        notificationIntent.putExtra("object_id", object_id);
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    if (notificationIntent == null)
    {
      notificationIntent = new Intent(context, PortalActivity.class);
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      notificationIntent.putExtra("circuit_id", "" + circuit_id);
      if (object_id > 0)
        notificationIntent.putExtra("object_id", "" + object_id);
    }
    notificationIntent.setPackage(context.getPackageName());
    // circuit_id is the request code, so notifications for the same circuit share one
    // PendingIntent, whose extras are those of the latest message.
    PendingIntent contentIntent = PendingIntent.getActivity(context, circuit_id,
        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // Both callers pass the literal "", so their notifications take the application label as
    // title.
    if (title == "")
    {
      title = context.getString(context.getApplicationInfo().labelRes);
    }
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(context)
            .setSmallIcon(Settings.getDrawableId("jdp_notif_icon"))
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setSound(soundUri)
            .setContentText(message).setPriority(Notification.PRIORITY_MAX)
            .setColor(Settings.getColor("colorNotification"));

    // Auto-cancel applies only below API 23; from there appEntersForeground clears notifications
    // through removeActiveNotifcations.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      mBuilder.setAutoCancel(true);

    // channelId comes from createNotificationChannel in init, so on API 26 and up init must
    // precede any notification.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      mBuilder.setChannelId(channelId);

    mBuilder.setContentIntent(contentIntent);
    // Posting with an id already on screen replaces that notification: remote messages use 1 and
    // local ones 100.
    mNotificationManager.notify(notification_id, mBuilder.build());
  }

}
