/*
 * Supplies the launch step the other tests reuse. start runs AsyncTasks inline, builds
 * MainActivityFragment from the package's launch intent, and idles the main looper. launch checks
 * the stats tab's title and top row, then prints every row.
 */
package com.jallevo.huotos;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// Starts the app as Android's launcher would, checks and prints its first screen
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    static MainActivityFragment start()
    {
        // Running AsyncTasks inline makes background draw downloads finish on the test thread
        // before any assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The intent is the manifest's launcher entry for the package, as a home screen would send
        // it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jallevo.huotos");
        MainActivityFragment activity = Robolectric.buildActivity(MainActivityFragment.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launch()
    {
        MainActivityFragment activity = start();
        ListView drawList = activity.findViewById(R.id.drawList);
        assertEquals("Draws", activity.getTitle());
        // The newest bundled draw, 103, is listed first.
        assertEquals("103  2026-12-05  3 22 45 68 90", drawList.getItemAtPosition(0));
        System.out.println(activity.getTitle());
        for (int i = 0; i < drawList.getCount(); i++)
            System.out.println(drawList.getItemAtPosition(i));
    }
}
