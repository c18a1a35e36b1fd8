/*
 * Reads the user's purchase level and saves a draw entered by hand. When asked, it then has the
 * hosting activity check the server for new draws.
 */
package com.jallevo.huotos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.*;

import java.util.*;

import org.json.*;

public class DrawDataHandler
{
    private final Activity activity;
    private final String databaseName;
    private final SharedPreferences drawSettings;
    private final View rootView;

    public DrawDataHandler(Activity activity, String sDatabaseName, GenerateParams generateParams, SharedPreferences drawSettings, Object unused, View rootView)
    {
        this.activity = activity;
        this.databaseName = sDatabaseName;
        this.drawSettings = drawSettings;
        this.rootView = rootView;
    }

    public PurchaseHelper.PurchaseInfo getPurchaseInfo()
    {
        PurchaseHelper.PurchaseInfo purchaseInfo = new PurchaseHelper.PurchaseInfo();
        // Level 1 applies until a level has been saved, and that is the level whose picks
        // ChoiceDialog limits.
        purchaseInfo.userLevel = drawSettings.getInt("savedUserLevel", 1);
        return purchaseInfo;
    }

    public void insertDraw(Map<Integer, String> insertResults, String sTotalsFirst, String sTotalsLast, String sDate, String sInfo, boolean bDownloadData)
    {
        SQLiteDatabase database = AppUtils.openDatabase(activity, null, databaseName);

        try
        {
            // The numbers are copied into a TreeMap so they go into the JSON in field-position
            // order, whatever order the given map iterates in.
            new DrawImporter(database).importDraw(new JSONObject()
                    .put("drawDate", sDate)
                    .put("totalsFirst", sTotalsFirst)
                    .put("totalsLast", sTotalsLast)
                    .put("info", sInfo)
                    .put("numbers", new JSONArray(new TreeMap<>(insertResults).values())));
        }
        catch (JSONException e)
        {
            // A JSON error is only logged; the database is still closed and the remote check still
            // runs.
            AppUtils.log("DrawDataHandler", e.toString());
        }

        database.close();

        // Here the activity must be a MainActivityFragment, or the cast throws.
        if (bDownloadData)
            ((MainActivityFragment) activity).checkRemoteForNewDraw(activity, StatsHelper.getDrawList(rootView), rootView, true);
    }
}
