/*
 * Runs the app's four tabs in one Activity that swaps fragments into a container, and holds state
 * that other classes read through static fields and methods. onCreate loads the preferences, the
 * first account and the network checker, imports the bundled draws when the table is empty, and
 * then shows tab 3. Each tab click rebuilds the screen parameters and replaces the fragment.
 * downloadDraws fetches draws.json off the main thread, imports it, shows a message, and then runs
 * a callback that refreshes the stats or the backup buttons. The statics are set in onCreate and
 * stay null until it runs.
 */
package com.jallevo.huotos;

import android.Manifest;
import android.accounts.*;
import android.app.*;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.jallevo.educatednumbers.*;
import com.jallevo.stubs.BillingClient;

import java.io.*;
import java.net.URL;
import java.text.DateFormat;
import java.util.*;

import org.json.JSONException;

public class MainActivityFragment extends Activity implements View.OnClickListener
{
    /**
     * The tags double as tab positions. onClick parses them back to ints, so a tag that is not a
     * number throws.
     */
    private static final String[] tabTags = {"3", "5", "9", "13"};

    static GenerateParams generateParams;
    static LayoutHelper layoutHelper;

    static SharedPreferences appSettings, drawSettings, statsSettings, loaderSettings;

    private static NetworkChecker networkChecker;
    private static String accountName = "", accountType = "";

    private AppState appState;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All four settings fields point at the same preferences object.
        appSettings = drawSettings = statsSettings = loaderSettings = AppUtils.getPreferences(this);
        networkChecker = new NetworkChecker(this);

        Account[] accounts = AccountManager.get(this).getAccounts();
        // With no account on the device, both values are empty strings rather than null.
        accountName = accounts.length > 0 ? accounts[0].name : "";
        accountType = accounts.length > 0 ? accounts[0].type : "";

        // POST_NOTIFICATIONS exists from API 33 on, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= 33)
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);

        SQLiteDatabase database = AppUtils.openDatabase(this, null, "jallevo.huotos.db");

        // Bundled draws load only into an empty table, so later launches keep draws that were
        // added or downloaded.
        if (DatabaseUtils.queryNumEntries(database, "draws") == 0)
            importBundledDraws(database);

        database.close();

        // This must come before the tag lookup below, because showScreen sets the content view
        // that holds the tab buttons.
        showScreen(3);

        for (String sTag : tabTags)
            getWindow().getDecorView().findViewWithTag(sTag).setOnClickListener(this);
    }

    @Override
    public void onClick(View tabView)
    {
        showScreen(Integer.parseInt((String) tabView.getTag()));
    }

    private void showScreen(int iTabPosition)
    {
        generateParams = new ScreenBuilder().createScreen(iTabPosition, this, null);
        layoutHelper = generateParams.layoutHelper;

        // The layout is set only on the first call; later calls just swap the fragment.
        if (findViewById(R.id.fragmentContainer) == null)
            setContentView(generateParams.config.mainLayout);

        // Any position other than 3, 5 or 9 shows the affiliates fragment.
        Fragment fragment = iTabPosition == 3 ? new StatsFragment()
                : iTabPosition == 5 ? new AllocationsFragment()
                : iTabPosition == 9 ? new DataInfoFragment()
                : new AffiliatesFragment();

        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    void selectTab(int iTabPosition, boolean bKeepScreenOn)
    {
        int[] iColors = ScreenBuilder.getTitleColors(this);

        // The button whose tag equals the position gets iColors[0], and all the others get
        // iColors[1].
        for (String sTag : tabTags)
            ((Button) getWindow().getDecorView().findViewWithTag(sTag)).setTextColor(sTag.equals(String.valueOf(iTabPosition)) ? iColors[0] : iColors[1]);

        if (bKeepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    static void setScreenTitle(Activity activity, String sTitle)
    {
        activity.setTitle(sTitle);
    }

    static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    static boolean isOnline()
    {
        return networkChecker.isConnected();
    }

    static String getAccountName()
    {
        return accountName;
    }

    static String getAccountType()
    {
        return accountType;
    }

    BillingClient getPurchaseClient()
    {
        return new BillingClient();
    }

    AppState getAppState()
    {
        // Created on first use and then reused for the life of this activity.
        if (appState == null)
            appState = new AppState(this, "jallevo.huotos.db");
        return appState;
    }

    private void importBundledDraws(SQLiteDatabase database)
    {
        try
        {
            // Only JSON errors are caught. If one object fails midway, the draws imported before
            // it stay.
            new DrawImporter(database).importDraws(getResources().openRawResource(R.raw.draws));
        }
        catch (JSONException e)
        {
            AppUtils.log("MainActivityFragment", e.toString());
        }
    }

    private void downloadDraws(Activity activity, Runnable onDone)
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                // The connection is opened on the worker thread and closed in finally, whatever
                // the outcome.
                SQLiteDatabase database = AppUtils.openDatabase(activity, generateParams, "jallevo.huotos.db");

                try (InputStream input = new URL(AppUtils.serverUrl("https://lottery.example") + "/draws.json").openStream())
                {
                    // The message carries the count of new draw rows returned by importDraws.
                    return activity.getString(R.string.newDrawsMsg, new DrawImporter(database).importDraws(input));
                }
                catch (IOException | JSONException e)
                {
                    // Any network or parse failure gives the no-internet message, and draws
                    // already imported stay.
                    return activity.getString(R.string.noInternetTitle);
                }
                finally
                {
                    database.close();
                }
            }

            @Override
            protected void onPostExecute(String sMessage)
            {
                MessageHelper.showMessage(activity, sMessage);
                // The callback runs on the main thread after the message, whether or not the
                // download succeeded.
                onDone.run();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void checkRemoteForNewDraw(Activity activity, ListView drawList, View rootView, boolean bStatsChosen)
    {
        downloadDraws(activity, () ->
        {
            // Reloads the visible fragment only if it implements StatsListener.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentContainer);

            if (fragment instanceof StatsListener)
                ((StatsListener) fragment).loadStats();
        });
    }

    void updateFromInternet(Activity activity, BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDelete)
    {
        downloadDraws(activity, () ->
        {
            // The time is stored after every attempt, successful or not, before the buttons are
            // reset.
            appSettings.edit().putString("lastUpdate", DateFormat.getDateTimeInstance().format(new Date())).apply();
            backupManager.initButtons(btnBackup, btnRestore, btnDelete);
        });
    }

    void reinsertDrawData(BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDelete)
    {
        SQLiteDatabase database = AppUtils.openDatabase(this, generateParams, "jallevo.huotos.db");

        // Both draw tables are emptied so that only the bundled draws remain. chosenNumbers is
        // left as it is.
        database.delete("draws", null, null);
        database.delete("drawNumbers", null, null);
        importBundledDraws(database);
        database.close();

        MessageHelper.showMessage(this, getString(R.string.drawDataReinsertedMsg));
    }
}
