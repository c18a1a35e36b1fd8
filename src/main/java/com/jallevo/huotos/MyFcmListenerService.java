/*
 * Receives Firebase data messages and turns a JSON payload into either a draw import or a message
 * notification. onMessageReceived forwards only payloads that carry a jsonMessage entry.
 * showMessageNotification parses that entry; if the usrChooseStats preference (default true) is on
 * and the payload is a draw, it imports the draw into the app database and may notify the user of
 * their chosen numbers. Otherwise a notification is shown only when isMessage is set and a title
 * is present. onNewToken logs each refreshed token and registers it with the server.
 */
package com.jallevo.huotos;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService
{
    private static void showMessageNotification(Context context, String sAction, final String sJSONMessageData)
    {
        // Captured before parsing, so the draw notification receives the time this handling began.
        final long lStartTime = System.currentTimeMillis();

        JSONObject jsonMessageData = null;

        try
        {
            jsonMessageData = new JSONObject(sJSONMessageData);
        }
        catch (JSONException e)
        {
            AppUtils.log("MyFcmListenerService JSONException", e.toString());
        }

        // Malformed JSON is logged and dropped with no notification.
        if (jsonMessageData == null)
            return;

        final boolean isDraw = jsonMessageData.optBoolean("isDraw");
        final boolean isMessage = jsonMessageData.optBoolean("isMessage");

        final SharedPreferences prefs = AppUtils.getPreferences(context);

        // A draw payload with the preference off is not ignored outright; it falls through to the
        // isMessage check.
        if (prefs.getBoolean("usrChooseStats", true) && isDraw)
        {
            boolean isImported = false;

            // Try the import up to five times, pausing after a database error
            for (int count = 0; !isImported && count < 5; count++)
            {
                try
                {
                    String sTitle = context.getString(R.string.newDrawMessageGCM) + " " + DateFormatter.format(jsonMessageData.optString("drawDate")) + ", " + jsonMessageData.optString("drawIDTitle");

                    DrawImporter.ImportResult importResult;

                    // try-with-resources closes the database before any notification is posted.
                    try (SQLiteDatabase database = AppUtils.openDatabase(context, MainActivityFragment.generateParams, "jallevo.huotos.db"))
                    {
                        importResult = new DrawImporter(database).importDraw(jsonMessageData);
                    }

                    if (jsonMessageData.optBoolean("generateNotification"))
                    {
                        String sUserChosenNumbers = "";

                        // Puts a comma before every number. For example, chosen numbers 7 and 42
                        // give ",7,42", which substring(1) below turns into "7,42". With no chosen
                        // numbers the string stays empty and no notification is shown.
                        for (int j = 0; j < importResult.chosenNumbers.length; j++)
                            sUserChosenNumbers += "," + importResult.chosenNumbers[j];

                        if (sUserChosenNumbers.length() > 0)
                        {
                            String sText = context.getString(R.string.userChosenNumbersTitle);

                            // Keeps only the first word of the localized title and appends a
                            // MessageFormat placeholder for the number list.
                            sText = sText.split(" ")[0] + ": {0}";

                            sText = sTitle + "\n" + MessageFormat.format(sText, sUserChosenNumbers.substring(1));

                            NotificationHelper.showDrawNotification(context, MainActivityFragment.class, sAction, sJSONMessageData, sText, sTitle, R.drawable.logo, lStartTime);
                        }
                    }

                    isImported = true;
                }
                catch (SQLiteException e)
                {
                    // Only SQLite errors are retried: the loop waits 700 ms and tries again, for
                    // at most five attempts, after which the draw stays unimported.
                    AppUtils.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
                    AppUtils.waitFor(700, null, null);
                }
            }
        }
        else
        if (isMessage)
        {
            String sMessageTitle = jsonMessageData.optString("messageTitle");
            String sMessageBody = jsonMessageData.optString("messageBody");
            String sMessageURL = jsonMessageData.optString("messageURL");

            if (sMessageTitle.length() > 0)
                NotificationHelper.showMessage(context, MainActivityFragment.class, sAction, sJSONMessageData, sMessageTitle, sMessageBody, sMessageURL, R.drawable.logo);
        }

    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage)
    {
        final Map<String, String> notifyData = remoteMessage.getData();

        if (notifyData.containsKey("jsonMessage"))
            showMessageNotification(getApplicationContext(), "com.jallevo.huotos.DISPLAY_MESSAGE", notifyData.get("jsonMessage"));

    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        AppUtils.log("GCM", "Refreshed token: " + token);

        NotificationHelper.registerToken(getApplication().getApplicationContext(), token, "https://lottery.example", false);

    }

}
