/*
 * Copies the app database to a backup file in the app's external files directory, and copies a
 * document the user picked back over the database file. Backup, restore and delete all go through
 * checkSubscribed first, which shows a message and stops the action when the user isn't
 * subscribed. initButtons sets the button states from the subscription flag and from whether the
 * archive file exists. backup calls it again, so the delete button turns on once a backup has been
 * written.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.io.*;

public class BackupManager
{
    private final Activity activity;
    private final String databaseName;
    private final boolean subscribed;

    public BackupManager(Activity activity, String sDatabaseName, GenerateParams generateParams, View rootView, boolean bSubscribed)
    {
        this.activity = activity;
        this.databaseName = sDatabaseName;
        this.subscribed = bSubscribed;
    }

    private static File getArchive(Activity activity, String sDatabaseName)
    {
        // There is one archive per database, named after it with a .backup suffix, so each new
        // backup replaces the old one.
        return new File(activity.getExternalFilesDir(null), sDatabaseName + ".backup");
    }

    private static boolean checkSubscribed(Activity activity, boolean bSubscribed)
    {
        if (!bSubscribed)
            MessageHelper.showMessage(activity, activity.getString(R.string.subscriptionNeededMsg));
        return bSubscribed;
    }

    private static void copy(Activity activity, Uri source, File target, int iDoneMessage)
    {
        try (InputStream input = activity.getContentResolver().openInputStream(source); OutputStream output = new FileOutputStream(target))
        {
            byte[] buffer = new byte[8192];

            // Copies in 8 KB chunks until read signals the end of the stream; the try block closes
            // both streams even when the copy fails, and then the error text is shown in place of
            // the done message.
            for (int iRead; (iRead = input.read(buffer)) > 0; )
                output.write(buffer, 0, iRead);

            MessageHelper.showMessage(activity, activity.getString(iDoneMessage));
        }
        catch (IOException e)
        {
            MessageHelper.showMessage(activity, e.toString());
        }
    }

    public void initButtons(Button btnBackup, Button btnRestore, Button btnDelete)
    {
        btnBackup.setEnabled(subscribed);
        btnRestore.setEnabled(subscribed);
        btnDelete.setEnabled(getArchive(activity, databaseName).exists());
    }

    public void backup(Button btnBackup, Button btnRestore, Button btnDelete)
    {
        if (checkSubscribed(activity, subscribed))
        {
            copy(activity, Uri.fromFile(activity.getDatabasePath(databaseName)), getArchive(activity, databaseName), R.string.backupDoneMsg);
            initButtons(btnBackup, btnRestore, btnDelete);
        }
    }

    public static void restore(Activity activity, GenerateParams generateParams, String sDatabaseName, View rootView, boolean bSubscribed, String sAccountName, String sAccountType, Intent intent)
    {
        // The source is the document the returned intent points to, and it overwrites the database
        // file as it is.
        if (checkSubscribed(activity, bSubscribed))
            copy(activity, intent.getData(), activity.getDatabasePath(sDatabaseName), R.string.restoreDoneMsg);
    }

    public static void deleteArchive(Activity activity, GenerateParams generateParams, String sDatabaseName, View rootView, boolean bSubscribed, String sAccountName, String sAccountType)
    {
        if (checkSubscribed(activity, bSubscribed))
        {
            getArchive(activity, sDatabaseName).delete();
            // The delete button is turned off once the delete has been attempted.
            rootView.findViewById(R.id.btnDeleteUserArchive).setEnabled(false);
            MessageHelper.showMessage(activity, activity.getString(R.string.archiveDeletedMsg));
        }
    }

    public static void setupUpdateButton(Activity activity, Button button, View rootView)
    {
        String sLastUpdate = AppUtils.getPreferences(activity).getString("lastUpdate", null);

        // When an update time has ever been saved, it is shown on a second line of the button
        // label.
        if (sLastUpdate != null)
            button.setText(button.getText() + "\n" + sLastUpdate);
    }

    public static void loadInfoPage(Activity activity, View rootView, String sUrl, String sLanguage)
    {
        WebViewHelper.loadPage(activity, rootView, sUrl + "/info.html", sLanguage);
    }
}
