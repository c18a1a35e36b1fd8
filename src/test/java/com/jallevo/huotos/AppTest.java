/*
 * Drives the whole app under Robolectric through its tabs, menu items, dialogs and push service,
 * and checks titles, list rows, tables, CSV files, row counts and notifications. The helpers open
 * a tab by clicking its tag, which starts the activity on first use. They then idle the main
 * looper so posted work and the inline AsyncTasks finish before the asserts. Network tests point
 * the serverUrl property at a local LotteryServer. tearDown clears that property and the static
 * subscription and payment flags so tests don't affect each other. Expected values assume the
 * bundled draws 101 to 103.
 */
package com.jallevo.huotos;

import android.app.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.*;
import com.jallevo.stubs.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends Launch
{
    MainActivityFragment activity;
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown()
    {
        System.clearProperty("serverUrl");
        // Static flags outlive each test's activity, so they are reset here.
        ScreenBuilder.isSubscribed = BillingClient.paid = false;
    }

    void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment tab(String sTag)
    {
        // The activity starts on the first tab call and is reused for the rest of the test.
        if (activity == null)
            activity = start();
        activity.getWindow().getDecorView().findViewWithTag(sTag).performClick();
        // Idling lets the fragment transaction commit before the container is read.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    CharSequence title(String sTag)
    {
        tab(sTag);
        return activity.getTitle();
    }

    void menu(String sTag, int iItemId)
    {
        // The item goes straight to the fragment's onOptionsItemSelected, without building an
        // options menu.
        tab(sTag).onOptionsItemSelected(new RoboMenuItem(iItemId));
        idle();
    }

    View view(int iId)
    {
        return activity.findViewById(iId);
    }

    void click(int iId)
    {
        view(iId).performClick();
        idle();
    }

    AlertDialog dialog()
    {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    String message()
    {
        return shadowOf(dialog()).getMessage().toString();
    }

    void ok(String... sValues)
    {
        for (int i = 0; i < sValues.length; i++)
            ((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(i)).setText(sValues[i]);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    String table()
    {
        return ((TextView) view(R.id.allocationsTable)).getText().toString();
    }

    StatsHelper.StatsModel model()
    {
        return ((StatsListener) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer)).getStatsModel();
    }

    File file(String sName)
    {
        return new File(app.getExternalFilesDir(null), sName);
    }

    String csv(String sName) throws Exception
    {
        // Only the header and the first data row are kept, joined as List.toString joins them.
        return Files.readAllLines(file(sName).toPath()).subList(0, 2).toString();
    }

    long count(String sTable)
    {
        // Opens a separate connection to the app's database file, so the count sees what the app
        // has written.
        SQLiteDatabase database = AppUtils.openDatabase(app, null, "jallevo.huotos.db");
        long lCount = DatabaseUtils.queryNumEntries(database, sTable);
        database.close();
        return lCount;
    }

    void serve() throws Exception
    {
        // Port 0 lets the system pick a free port. That port goes into the serverUrl property,
        // which tearDown clears.
        System.setProperty("serverUrl", "http://127.0.0.1:" + LotteryServer.start(0).getAddress().getPort());
    }

    @Test
    public void eachTabOpensItsScreen()
    {
        assertEquals("Combinations", title("5"));
        assertEquals("Data", title("9"));
        assertEquals("https://lottery.example/info.html?lang=en", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
        assertEquals("Affiliates", title("13"));
        assertEquals("https://lottery.example?lang=en", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void statsOffShowsMessageAndLoadsNothing()
    {
        // commit rather than apply, so the setting is written before the tab loads.
        AppUtils.getPreferences(app).edit().putBoolean("usrChooseStats", false).commit();
        tab("3");
        assertEquals("Draw statistics are off.", message());
        assertNull(model());
    }

    @Test
    public void addDrawShowsItInTheList()
    {
        menu("3", R.id.actionBar_addNewDraw);
        ok("50", "40", "30", "20", "10", "2026-12-19");
        // The added draw gets ID 104, one above the bundled 103, and is listed first.
        assertTrue(model().rows.get(0).startsWith("104  2026-12-19  "));
    }

    @Test
    public void numbersOutside1To90AreRefused()
    {
        menu("3", R.id.actionBar_addNewDraw);
        // 91 is out of range, so nothing is stored and the bundled three draws remain.
        ok("1", "2", "3", "4", "91");
        assertEquals("Type numbers from 1 to 90.", message());
        assertEquals(3, count("draws"));
    }

    @Test
    public void checkServerAddsItsNewerDraw() throws Exception
    {
        serve();
        menu("3", R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("1 new draws", message());
        // The server's draw 104 becomes the first row, above the bundled 103.
        assertEquals("104  2026-12-12  3 17 22 45 90", model().rows.get(0));
    }

    @Test
    public void exportWritesDrawsCsv() throws Exception
    {
        menu("3", R.id.actionBar_exportData);
        assertEquals("[drawID,drawDate,totalsFirst,totalsLast,info,numbers, 101,2026-11-21,,,,4 18 33 61 87]", csv("draws.csv"));
    }

    @Test
    public void searchShowsDrawsHoldingTheNumber()
    {
        menu("3", R.id.actionBar_search);
        ok("17");
        assertEquals("[102  2026-11-28  9 17 40 52 77]", model().rows.toString());
    }

    @Test
    public void sortClicksReorderTheTable()
    {
        tab("5");
        // Rows start in the first draw's order (4, 18). The first click sorts by number ascending
        // (3 first), and the second sorts descending (90 first).
        assertTrue(table().startsWith(" 4      1    101\n18 "));
        click(R.id.sortByNumber);
        assertTrue(table().startsWith(" 3      1    103\n 4 "));
        click(R.id.sortByNumber);
        assertTrue(table().startsWith("90      1    103\n87 "));
    }

    @Test
    public void chosenNumbersAreSavedUpToTheLimit()
    {
        tab("5");
        click(R.id.allocationsTable);
        // Six picks against the limit of five shown in the message, so nothing is saved. One pick,
        // made after a long click, is within the limit and is read back through a new AppState.
        for (int i = 0; i < 6; i++)
            shadowOf(dialog()).clickOnItem(i);
        ok();
        assertEquals("Choose up to 5 numbers, or upgrade.", message());
        assertEquals(0, count("chosenNumbers"));
        assertTrue(view(R.id.sortByCount).performLongClick());
        shadowOf(dialog()).clickOnItem(2);
        ok();
        assertEquals("[3]", new AppState(app, "jallevo.huotos.db").getChosenNumbers().toString());
    }

    @Test
    public void upgradeIsSavedOnlyWhenPaid()
    {
        tab("5");
        click(R.id.popupWindowBtnUpgrade);
        // BillingClient.paid is still false, so the purchase fails and the level stays at the
        // default 1.
        ok();
        assertEquals("The purchase was not completed.", message());
        assertEquals(1, AppUtils.getPreferences(app).getInt("savedUserLevel", 1));
        BillingClient.paid = true;
        click(R.id.popupWindowBtnUpgrade);
        ok();
        // Once paid, level 2 is saved and the upgrade message is hidden.
        assertEquals(2, AppUtils.getPreferences(app).getInt("savedUserLevel", 1));
        assertEquals(View.GONE, view(R.id.upgradeMsgContainer).getVisibility());
    }

    @Test
    public void exportWritesAllocationsCsv() throws Exception
    {
        menu("5", R.id.actionBar_exportData);
        assertEquals("[number,drawCount,lastAppearDrawID, 4,1,101]", csv("allocations.csv"));
    }

    @Test
    public void backupRestoreAndDeleteNeedASubscription()
    {
        tab("9");
        click(R.id.btnBackup);
        assertEquals("This needs a subscription.", message());
        File archive = file("jallevo.huotos.db.backup");
        // Without a subscription, the backup writes no archive.
        assertFalse(archive.exists());
        ScreenBuilder.isSubscribed = true;
        tab("9");
        click(R.id.btnBackup);
        menu("3", R.id.actionBar_addNewDraw);
        ok("1", "2", "3", "4", "5");
        // After a backup, one draw is added (4 rows). Returning the archive with request code 9
        // restores it, bringing the count back to 3.
        tab("9").onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(archive)));
        assertEquals(3, count("draws"));
        assertTrue(view(R.id.btnDeleteUserArchive).isEnabled());
        click(R.id.btnDeleteUserArchive);
        assertFalse(archive.exists());
        assertFalse(view(R.id.btnDeleteUserArchive).isEnabled());
    }

    @Test
    public void updateAddsTheServersNewerDrawsWhenOnline() throws Exception
    {
        serve();
        tab("9");
        click(R.id.doInternetUpdate);
        assertEquals("1 new draws", message());
        // The 3 bundled draws plus the server's 1 new draw make 4.
        assertEquals(4, count("draws"));
        tab("9");
        assertTrue(((TextView) view(R.id.doInternetUpdate)).getText().toString().startsWith("Update\n"));
        // With no active network, the update is refused with a toast rather than a dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.doInternetUpdate);
        assertEquals("No connection\nConnect and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reinsertRestoresTheBundledDraws()
    {
        menu("3", R.id.actionBar_addNewDraw);
        ok("1", "2", "3", "4", "5");
        tab("9");
        click(R.id.btnReInsertDrawData);
        assertEquals("Bundled draws restored.", message());
        // Reinsert drops the added draw: 4 rows become 3.
        assertEquals(3, count("draws"));
    }

    List<Notification> push(String sJSON)
    {
        // The JSON is wrapped in the data map under jsonMessage and delivered straight to the
        // service.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("jsonMessage", sJSON)));
        return shadowOf((NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Single-quoted keys are accepted by org.json. drawIDTitle uses double quotes because its text
     * holds an apostrophe.
     */
    final String DRAW = "{'isDraw':true,'generateNotification':true,'drawID':104,'drawDate':'2026-12-12','drawIDTitle':\"Week's 104\",'numbers':[3,17,22,45,90]}";

    @Test
    public void drawIsImportedAndNotifiesOnlyTheChosenNumbersDrawn()
    {
        // With nothing chosen, the draw is stored but no notification is posted.
        assertEquals(0, push(DRAW).size());
        // No activity has started, so the bundled draws are not loaded and the pushed draw is the
        // only row.
        assertEquals(1, count("draws"));
        new AppState(app, "jallevo.huotos.db").setChosenNumbers(new TreeSet<>(Arrays.asList(3, 17, 50)));
        // The same draw again replaces its row. Chosen {3, 17, 50} meets 3 17 22 45 90 in 3 and
        // 17, which the text lists.
        Bundle extras = push(DRAW).get(0).extras;
        assertEquals("New draw Dec 12, 2026, Week's 104", extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New draw Dec 12, 2026, Week's 104\nChosen: 3,17", extras.getString(Notification.EXTRA_TEXT));
        AppUtils.getPreferences(app).edit().putBoolean("usrChooseStats", false).commit();
        // With stats off, draw 105 neither adds a notification (the total stays 1) nor becomes a
        // row.
        assertEquals(1, push(DRAW.replace("104", "105")).size());
        assertEquals(1, count("draws"));
    }

    @Test
    public void messageNotifiesOnlyWithATitle()
    {
        assertEquals("Hello", push("{'isMessage':true,'messageTitle':'Hello'}").get(0).extras.getString(Notification.EXTRA_TITLE));
        // Notifications add up within the test: a message without a title, or text that is not
        // JSON, posts none, so the total stays 1.
        assertEquals(1, push("{'isMessage':true,'messageBody':'Body'}").size());
        assertEquals(1, push("not json").size());
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception
    {
        serve();
        Robolectric.setupService(MyFcmListenerService.class).onNewToken("token 1");
        // The token is sent to the local server's /register and recorded in its shared list.
        assertTrue(LotteryServer.tokens.contains("token 1"));
    }
}
