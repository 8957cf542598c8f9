/*
 * Firebase Cloud Messaging entry point. New tokens go to PushManager for storage and backend
 * registration. Each incoming message is reduced to a text, a circuit id and an object id, which
 * PushManager turns into a system notification. The text comes from the data payload first and
 * from the notification body only when that is missing or empty.
 */
package com.oblavan.base.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PTFirebaseMessagingService extends FirebaseMessagingService
{
  public static final int NOTIFICATION_ID = 1;

  @Override
  public void onNewToken(String refreshedToken)
  {
    // A token is stored and sent to the backend unless the backend already has it.
    PushManager.getInstance().setRegistrationId(refreshedToken);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    // These defaults apply when the data payload lacks the keys: circuit 0 sends the tap to
    // PortalActivity, and object -1 adds no object extra.
    int circuit_id = 0;
    int object_id = -1;
    String message = null;

    if (remoteMessage.getData().size() > 0)
    {
      message = (String) remoteMessage.getData().get("message");
      if (remoteMessage.getData().containsKey("circuit_id"))
        circuit_id = Integer.parseInt((String) remoteMessage.getData().get("circuit_id"));
      if (remoteMessage.getData().containsKey("object_id"))
        object_id = Integer.parseInt((String) remoteMessage.getData().get("object_id"));
    }
    // Cas début de message vide
    if ((message == null || message.length() == 0) && remoteMessage.getNotification() != null)
      message = remoteMessage.getNotification().getBody();


    // The message can still be null here when neither the data nor the notification part carried
    // text.
    PushManager.getInstance().displayNotification(NOTIFICATION_ID, "", message, circuit_id, object_id);
  }



}
