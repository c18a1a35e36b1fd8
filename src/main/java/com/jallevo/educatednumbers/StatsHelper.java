/*
 * Lists past draws, newest first, in a ListView, and runs the dialogs for adding a draw and for
 * searching for a number. readDraws is the single query behind both the paged loader and the
 * search. Its result goes through showStats, which stores the model in the StatsListener and
 * replaces the list adapter. The add dialog checks every number field and then hands the values to
 * the listener, which saves the draw and reloads the list; any invalid number stops the
 * submission.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.*;
import android.widget.*;

import java.text.SimpleDateFormat;
import java.util.*;

public class StatsHelper
{
    public static class StatsModel
    {
        public List<String> rows = new ArrayList<>();
    }

    public static void createOptionsMenu(Activity activity, Menu menu, GenerateParams generateParams, MenuInflater inflater)
    {
        inflater.inflate(R.menu.stats, menu);
    }

    public static void setupScreen(Activity activity, GenerateParams generateParams, View rootView, SharedPreferences appSettings, SharedPreferences statsSettings, boolean bStatsChosen)
    {
        // The list shows this empty view whenever its adapter has no rows.
        getDrawList(rootView).setEmptyView(rootView.findViewById(R.id.emptyDrawList));
    }

    public static ListView getDrawList(View rootView)
    {
        return rootView.findViewById(R.id.drawList);
    }

    private static StatsModel readDraws(Context context, String sDatabaseName, String sCondition, String[] sArgs)
    {
        StatsModel statsModel = new StatsModel();
        SQLiteDatabase database = AppUtils.openDatabase(context, null, sDatabaseName);
        // sCondition comes after group by, so it may be a having clause as well as an order and
        // limit clause; sArgs bind the ? marks inside it.
        Cursor cursor = database.rawQuery("select d.drawID, d.drawDate, group_concat(n.number, ' ') from draws d left join drawNumbers n on n.drawID = d.drawID group by d.drawID " + sCondition, sArgs);

        // Each row holds the draw ID, the date and the space-separated numbers, with two spaces
        // between them.
        while (cursor.moveToNext())
            statsModel.rows.add(cursor.getLong(0) + "  " + cursor.getString(1) + "  " + cursor.getString(2));

        cursor.close();
        database.close();
        return statsModel;
    }

    private static void showStats(Activity activity, View rootView, StatsListener listener, StatsModel statsModel)
    {
        listener.setStatsModel(statsModel);
        getDrawList(rootView).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, statsModel.rows));
    }

    private static boolean checkNumber(Activity activity, String sNumber, GenerateParams generateParams)
    {
        // The 1 to 9 digit pattern keeps parseInt from overflowing before the range check; with
        // maxNumber 49, "49" passes while "0", "50" and an empty field fail.
        boolean bValid = sNumber.matches("\\d{1,9}") && (Integer.parseInt(sNumber) >= 1) && (Integer.parseInt(sNumber) <= generateParams.config.maxNumber);

        if (!bValid)
            MessageHelper.showMessage(activity, activity.getString(R.string.invalidNumberMsg, generateParams.config.maxNumber));
        return bValid;
    }

    private static EditText addField(LinearLayout layout, String sHint, int iInputType)
    {
        EditText editText = new EditText(layout.getContext());

        editText.setHint(sHint);
        editText.setInputType(iInputType);
        layout.addView(editText);
        return editText;
    }

    public static class StatsLoader extends AsyncTask<int[], Void, StatsModel>
    {
        private final Activity activity;
        private final String databaseName;
        private final View rootView;
        private final StatsListener listener;

        public StatsLoader(Activity activity, GenerateParams generateParams, String sDatabaseName, String sUrl, View rootView, StatsListener listener, String sAccountName, String sAccountType, boolean bOnline, SharedPreferences drawSettings, SharedPreferences loaderSettings, SharedPreferences appSettings, boolean bStatsChosen, boolean bSubscribed)
        {
            this.activity = activity;
            this.databaseName = sDatabaseName;
            this.rootView = rootView;
            this.listener = listener;
        }

        @Override
        protected StatsModel doInBackground(int[]... queryStates)
        {
            // The first array holds the offset, then the limit; {20, 10} loads the 21st to 30th
            // newest draws.
            return readDraws(activity, databaseName, "order by d.drawID desc limit " + queryStates[0][1] + " offset " + queryStates[0][0], null);
        }

        @Override
        protected void onPostExecute(StatsModel statsModel)
        {
            // Runs on the UI thread, where the adapter may be replaced.
            showStats(activity, rootView, listener, statsModel);
        }
    }

    public static void showAddDrawDialog(Activity activity, GenerateParams generateParams, String sDatabaseName, String sAccountName, String sAccountType, String sDate, String sInfo, View rootView, StatsListener listener, boolean bStatsChosen)
    {
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final int iCount = generateParams.config.drawnNumbers;
        final String[] sHints = activity.getResources().getStringArray(R.array.addDrawHints);
        // One numeric field for each drawn number, labelled 1, 2 and so on, followed by one text
        // field for each hint; the code below needs at least four hints.
        final EditText[] fields = new EditText[iCount + sHints.length];

        for (int i = 0; i < fields.length; i++)
            fields[i] = addField(layout, i < iCount ? String.valueOf(i + 1) : sHints[i - iCount], i < iCount ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        // When no date is given, today's date in year-month-day form is used.
        String sDrawDate = sDate.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) : sDate;

        SQLiteDatabase database = AppUtils.openDatabase(activity, generateParams, sDatabaseName);

        // When a draw with that date already exists, a note is added to the prefilled date text,
        // so the user sees it before submitting.
        if (DatabaseUtils.longForQuery(database, "select count(*) from draws where drawDate = ?", new String[]{sDrawDate}) > 0)
            sDrawDate += activity.getString(R.string.userDrawExists);

        database.close();

        fields[iCount].setText(sDrawDate);
        // The hint slots hold the date (0), totals first (1), totals last (2) and info (3), in the
        // order they are passed to onDrawSubmitted below.
        fields[iCount + 3].setText(sInfo);

        final CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(R.string.checkRemoteForNewDraw);
        layout.addView(checkBox);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.addNewDraw)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, iWhich) ->
                {
                    Map<Integer, String> insertResults = new HashMap<>();
                    String[] sTexts = new String[sHints.length];

                    for (int i = 0; i < fields.length; i++)
                    {
                        String sText = fields[i].getText().toString().trim();

                        // Number fields are keyed by their 1-based position, so the receiver can
                        // put them back in field order. The first invalid number shows a message
                        // and ends the handler, so nothing is submitted.
                        if (i >= iCount)
                            sTexts[i - iCount] = sText;
                        else if (checkNumber(activity, sText, generateParams))
                            insertResults.put(i + 1, sText);
                        else
                            return;
                    }

                    listener.onDrawSubmitted(insertResults, sTexts[1], sTexts[2], sTexts[0], sTexts[3], checkBox.isChecked());
                    // Reloads the list once the listener has handled the new draw.
                    listener.loadStats();
                })
                .show();
    }

    public static void showSearchDialog(Activity activity, GenerateParams generateParams, String sDatabaseName, View rootView, StatsListener listener)
    {
        final LinearLayout layout = new LinearLayout(activity);
        final EditText numberField = addField(layout, activity.getString(R.string.search), InputType.TYPE_CLASS_NUMBER);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.search)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, iWhich) ->
                {
                    String sNumber = numberField.getText().toString().trim();

                    // In SQLite a comparison gives 1 or 0, so the sum counts how many of a draw's
                    // numbers equal the one searched for; draws with at least one match are kept,
                    // newest first.
                    if (checkNumber(activity, sNumber, generateParams))
                        showStats(activity, rootView, listener, readDraws(activity, sDatabaseName, "having sum(n.number = ?) > 0 order by d.drawID desc", new String[]{sNumber}));
                })
                .show();
    }
}
