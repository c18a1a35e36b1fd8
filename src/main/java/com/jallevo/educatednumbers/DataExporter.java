/*
 * Writes query results as CSV files in the app's external files directory: one file lists every
 * draw with its numbers, the other the allocation counts.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import java.io.*;

public class DataExporter
{
    public static void exportDraws(Activity activity, GenerateParams generateParams, String sDatabaseName)
    {
        SQLiteDatabase database = AppUtils.openDatabase(activity, generateParams, sDatabaseName);

        // The left join keeps draws that have no numbers, and the numbers are joined with spaces
        // so that they stay inside one CSV field.
        writeCsv(activity, "draws.csv", database.rawQuery("select d.*, group_concat(n.number, ' ') as numbers from draws d left join drawNumbers n on n.drawID = d.drawID group by d.drawID order by d.drawID", null));

        database.close();
    }

    public static void exportAllocations(Activity activity, AllocationsHelper allocationsHelper, View rootView)
    {
        // Runs the last allocation query again with the same state, so the file follows the sort
        // order shown on screen.
        writeCsv(activity, "allocations.csv", allocationsHelper.query(allocationsHelper.lastState));
    }

    private static void writeCsv(Activity activity, String sFileName, Cursor cursor)
    {
        File file = new File(activity.getExternalFilesDir(null), sFileName);

        try (PrintWriter writer = new PrintWriter(file, "UTF-8"))
        {
            writer.println(TextUtils.join(",", cursor.getColumnNames()));

            while (cursor.moveToNext())
            {
                String[] sValues = new String[cursor.getColumnCount()];

                for (int i = 0; i < sValues.length; i++)
                    sValues[i] = cursor.getString(i);

                writer.println(TextUtils.join(",", sValues));
            }

            // On success the file path is shown; the cursor is closed afterwards on both paths.
            MessageHelper.showMessage(activity, file.getPath());
        }
        catch (IOException e)
        {
            MessageHelper.showMessage(activity, e.toString());
        }

        cursor.close();
    }
}
