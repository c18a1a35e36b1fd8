/*
 * Computes, for each number in the draw history, how many draws it appeared in and the latest draw
 * ID it appeared in, and shows the result as a fixed-width text table. handleClick turns a click
 * on one of the three sort headers into a new AllocationState and records that header in the
 * shared SortState. It then starts an AllocationsLoader, which runs query on a pool thread and
 * writes the formatted rows into the allocations TextView on the UI thread. query keeps its state
 * in lastState so the same ordering can be run again later, as the CSV export does.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.*;
import android.widget.TextView;

public class AllocationsHelper
{
    /**
     * The first three ids match sortColumns by index; the table id is here only so it gets the
     * click listeners too.
     */
    private static final int[] clickableIds = {R.id.sortByNumber, R.id.sortByCount, R.id.sortByLastDraw, R.id.allocationsTable};
    private static final String[] sortColumns = {"number", "drawCount", "lastAppearDrawID"};

    private final Context context;

    /**
     * Overwritten by every query call, so it always holds the state of the most recent load.
     */
    AllocationState lastState;

    public AllocationsHelper(Context context)
    {
        this.context = context;
    }

    public static class AllocationState
    {
        public boolean sorted, reversed;
        public String orderClause;
        public Activity activity;
        public GenerateParams generateParams;
        public String databaseName;
        public View rootView;
    }

    public static class SortState
    {
        int lastSortId;
    }

    public Cursor query(AllocationState state)
    {
        lastState = state;

        SQLiteDatabase database = AppUtils.openDatabase(context, state.generateParams, state.databaseName);
        // The order clause and the optional desc follow group by, so when sorted is false the rows
        // come in whatever order SQLite groups them.
        Cursor cursor = database.rawQuery("select number, count(*) as drawCount, max(drawID) as lastAppearDrawID from drawNumbers group by number"
                + (state.sorted ? " " + state.orderClause + (state.reversed ? " desc" : "") : ""), null);

        // Fills the cursor's window, so that it outlives the database
        cursor.getCount();
        database.close();
        return cursor;
    }

    public static class AllocationsLoader extends AsyncTask<AllocationState, Void, String>
    {
        private final AllocationsHelper helper;
        private final AllocationState state;

        public AllocationsLoader(AllocationsHelper helper, AllocationState state, SortState sortState, Object unused)
        {
            this.helper = helper;
            this.state = state;
        }

        @Override
        protected String doInBackground(AllocationState... states)
        {
            StringBuilder table = new StringBuilder();
            Cursor cursor = helper.query(states[0]);

            // Each row becomes three right-aligned columns; number 7, seen in 12 draws and last in
            // draw 345, gives " 7     12    345".
            while (cursor.moveToNext())
                table.append(String.format("%2d %6d %6d%n", cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));

            cursor.close();
            return table.toString();
        }

        @Override
        protected void onPostExecute(String sTable)
        {
            ((TextView) state.rootView.findViewById(R.id.allocationsTable)).setText(sTable);
        }
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.allocations, menu);
    }

    public static void hideSections(View rootView, int[] ids, int iVisibility)
    {
        for (int iId : ids)
            rootView.findViewById(iId).setVisibility(iVisibility);
    }

    public static void setClickListeners(View rootView, View.OnClickListener listener)
    {
        for (int iId : clickableIds)
            rootView.findViewById(iId).setOnClickListener(listener);
    }

    public static void setLongClickListeners(View rootView, View.OnLongClickListener listener)
    {
        for (int iId : clickableIds)
            rootView.findViewById(iId).setOnLongClickListener(listener);
    }

    public static AllocationState handleClick(int iViewId, AllocationState state, AllocationsHelper helper, SortState sortState)
    {
        // Only the sort headers are checked, so a click on the table itself falls through and
        // returns null.
        for (int i = 0; i < sortColumns.length; i++)
        {
            if (clickableIds[i] == iViewId)
            {
                AllocationState newState = new AllocationState();

                newState.sorted = true;
                newState.orderClause = "order by " + sortColumns[i];
                // Clicking the same header again toggles the direction: the first click on the
                // count header sorts ascending, the second descending and the third ascending
                // again; a different header always starts ascending.
                newState.reversed = (sortState.lastSortId == iViewId) && !state.reversed;
                newState.databaseName = state.databaseName;
                newState.rootView = state.rootView;

                sortState.lastSortId = iViewId;

                new AllocationsLoader(helper, newState, sortState, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newState);
                return newState;
            }
        }

        return null;
    }
}
