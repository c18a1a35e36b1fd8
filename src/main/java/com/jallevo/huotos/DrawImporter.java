/*
 * Stores lottery draws given as JSON in the SQLite tables draws and drawNumbers, and reports which
 * numbers of a draw are also in chosenNumbers. importDraws reads a whole stream as one JSON array
 * and passes each object to importDraw. importDraw upserts the draw row, replaces its number rows,
 * then queries the overlap. The caller opens and closes the database.
 */
package com.jallevo.huotos;

import android.content.ContentValues;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.Scanner;

import org.json.*;

public class DrawImporter
{
    public static class ImportResult
    {
        public int[] chosenNumbers;
    }

    private final SQLiteDatabase database;

    public DrawImporter(SQLiteDatabase database)
    {
        this.database = database;
    }

    public ImportResult importDraw(JSONObject jsonDraw)
    {
        ContentValues values = new ContentValues();

        if (jsonDraw.has("drawID"))
            values.put("drawID", jsonDraw.optLong("drawID"));

        for (String sKey : new String[]{"drawDate", "totalsFirst", "totalsLast", "info"})
            values.put(sKey, jsonDraw.optString(sKey));

        // With CONFLICT_REPLACE, a drawID that already exists overwrites its row. The returned row
        // id becomes the key for the draw's numbers.
        String[] sDrawID = {String.valueOf(database.insertWithOnConflict("draws", null, values, SQLiteDatabase.CONFLICT_REPLACE))};

        // Old numbers are cleared first, so a reimported draw neither keeps nor doubles its
        // previous numbers.
        database.delete("drawNumbers", "drawID = ?", sDrawID);

        JSONArray numbers = jsonDraw.optJSONArray("numbers");

        for (int i = 0; (numbers != null) && (i < numbers.length()); i++)
            database.execSQL("insert into drawNumbers (drawID, number) values (?, ?)", new Object[]{sDrawID[0], numbers.optInt(i)});

        // The overlap comes back in ascending order. For example, draw 3 17 22 45 90 with chosen
        // {3, 17, 50} gives [3, 17].
        Cursor cursor = database.rawQuery("select number from drawNumbers where drawID = ? and number in (select number from chosenNumbers) order by number", sDrawID);

        ImportResult result = new ImportResult();
        result.chosenNumbers = new int[cursor.getCount()];

        for (int i = 0; cursor.moveToNext(); i++)
            result.chosenNumbers[i] = cursor.getInt(0);

        cursor.close();
        return result;
    }

    public int importDraws(InputStream input) throws JSONException
    {
        long lBefore = DatabaseUtils.queryNumEntries(database, "draws");
        // The \A delimiter makes next() return the whole stream as one token.
        JSONArray draws = new JSONArray(new Scanner(input, "UTF-8").useDelimiter("\\A").next());

        for (int i = 0; i < draws.length(); i++)
            importDraw(draws.getJSONObject(i));

        // Only new rows count, because replaced draws leave the row total unchanged. For example,
        // with 3 rows before and 103 and 104 received, the result is 1.
        return (int) (DatabaseUtils.queryNumEntries(database, "draws") - lBefore);
    }
}
