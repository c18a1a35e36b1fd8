package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for Firebase Cloud Messaging's service, which no registry here serves
public abstract class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    public void onNewToken(String sToken)
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
