/*
 * Posts notifications that open either the app or a web page, and registers a push token with a
 * server. Both public show methods build the text of the notification and hand it to post, which
 * picks what a tap opens, sets the channel on newer Android versions and posts it. registerToken
 * keeps the last token the server accepted in preferences.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Build;

import java.io.*;
import java.net.*;

public class NotificationHelper
{
    private static final String CHANNEL_ID = "huotos";

    public static void showDrawNotification(Context context, Class<?> activityClass, String sAction, String sJSON, String sText, String sTitle, int iIcon, long lWhen)
    {
        post(context, activityClass, sAction, sJSON, "", iIcon, new Notification.Builder(context)
                .setContentTitle(sTitle)
                .setContentText(sText)
                .setStyle(new Notification.BigTextStyle().bigText(sText))
                .setWhen(lWhen));
    }

    public static void showMessage(Context context, Class<?> activityClass, String sAction, String sJSON, String sTitle, String sBody, String sUrl, int iIcon)
    {
        post(context, activityClass, sAction, sJSON, sUrl, iIcon, new Notification.Builder(context)
                .setContentTitle(sTitle)
                .setContentText(sBody));
    }

    private static void post(Context context, Class<?> activityClass, String sAction, String sJSON, String sUrl, int iIcon, Notification.Builder builder)
    {
        // An empty URL opens the given activity with the action and with the JSON as an extra;
        // showDrawNotification always passes an empty URL.
        Intent intent = sUrl.isEmpty()
                ? new Intent(context, activityClass).setAction(sAction).putExtra("jsonMessage", sJSON)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= 26)
        {
            // From Android 8 on, a notification needs a channel; creating an existing channel
            // again with the same values changes nothing.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }

        builder.setSmallIcon(iIcon)
                .setContentIntent(PendingIntent.getActivity(context, sJSON.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        // The JSON's hash serves as both the request code and the notification id, so the same
        // JSON replaces its earlier notification and, through FLAG_UPDATE_CURRENT, its tap intent.
        notificationManager.notify(sJSON.hashCode(), builder.build());
    }

    public static void registerToken(Context context, String sToken, String sUrl, boolean bForce)
    {
        SharedPreferences prefs = AppUtils.getPreferences(context);

        // Skips the request when the token matches the saved one, unless forced.
        if (!bForce && sToken.equals(prefs.getString("pushToken", null)))
            return;

        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.serverUrl(sUrl) + "/register").openConnection();
            connection.setDoOutput(true);

            try (OutputStream output = connection.getOutputStream())
            {
                output.write(("token=" + URLEncoder.encode(sToken, "UTF-8")).getBytes("UTF-8"));
            }

            // The token is saved only after a 200 reply, so a failed attempt is tried again on the
            // next call.
            if (connection.getResponseCode() == 200)
                prefs.edit().putString("pushToken", sToken).apply();
        }
        catch (IOException e)
        {
            AppUtils.log("NotificationHelper", e.toString());
        }
    }
}
