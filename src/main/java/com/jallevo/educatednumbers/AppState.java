/*
 * Reads and replaces the set of user-chosen numbers kept in the chosenNumbers table, opening and
 * closing the database on each call.
 */
package com.jallevo.educatednumbers;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.*;

public class AppState
{
    private final Context context;
    private final String databaseName;

    public AppState(Context context, String sDatabaseName)
    {
        this.context = context;
        this.databaseName = sDatabaseName;
    }

    public TreeSet<Integer> getChosenNumbers()
    {
        // Being a TreeSet, the result gives callers the numbers in ascending order.
        TreeSet<Integer> chosenNumbers = new TreeSet<>();
        SQLiteDatabase database = AppUtils.openDatabase(context, null, databaseName);
        Cursor cursor = database.rawQuery("select number from chosenNumbers", null);

        while (cursor.moveToNext())
            chosenNumbers.add(cursor.getInt(0));

        cursor.close();
        database.close();
        return chosenNumbers;
    }

    public void setChosenNumbers(Set<Integer> chosenNumbers)
    {
        SQLiteDatabase database = AppUtils.openDatabase(context, null, databaseName);

        // All rows are deleted first, so the table ends up holding exactly the given set; an empty
        // set leaves it empty.
        database.delete("chosenNumbers", null, null);

        for (int iNumber : chosenNumbers)
            database.execSQL("insert into chosenNumbers (number) values (?)", new Object[]{iNumber});

        database.close();
    }
}
