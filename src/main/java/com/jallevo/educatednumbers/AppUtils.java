/*
 * Small static helpers used across the app: default preferences, debug logging, a sleep, opening
 * the database with its schema, and rewriting server addresses.
 */
package com.jallevo.educatednumbers;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Properties;

public class AppUtils
{
    public static SharedPreferences getPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Properties loadDefaults(Properties defaults)
    {
        // The returned object starts empty and falls back to the given defaults on lookups.
        return new Properties(defaults);
    }

    public static void log(String sTag, String sMessage)
    {
        Log.d(sTag, sMessage);
    }

    public static void waitFor(long lMillis, Object unused1, Object unused2)
    {
        try
        {
            Thread.sleep(lMillis);
        }
        catch (InterruptedException e)
        {
            // Sets the interrupt flag again, since catching the exception cleared it, so the
            // caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static SQLiteDatabase openDatabase(Context context, GenerateParams generateParams, String sName)
    {
        SQLiteDatabase database = context.openOrCreateDatabase(sName, Context.MODE_PRIVATE, null);

        // These statements run on every open; if not exists makes them no-ops after the first
        // time, so every caller gets all three tables.
        database.execSQL("create table if not exists draws (drawID integer primary key, drawDate text, totalsFirst text, totalsLast text, info text)");
        database.execSQL("create table if not exists drawNumbers (drawID integer, number integer)");
        database.execSQL("create table if not exists chosenNumbers (number integer primary key)");
        return database;
    }

    // The system property serverUrl, when set, takes the place of the address's scheme and host
    public static String serverUrl(String sUrl)
    {
        String sServer = System.getProperty("serverUrl");
        // The pattern matches the scheme, the :// and everything up to the first slash, so the
        // path and query are kept.
        return sServer == null ? sUrl : sUrl.replaceFirst("^\\w+://[^/]+", sServer);
    }
}
