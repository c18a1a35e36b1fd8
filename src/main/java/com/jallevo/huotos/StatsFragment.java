/*
 * Fragment for the draw list and statistics screen. onCreateView reads the stats choice and sets
 * up the screen. When the usrChooseStats preference (default true) is on, it also enables the
 * options menu and starts loadStats; otherwise it only shows a no-data message. As a StatsListener
 * it lets the stats helpers store and read the current model, trigger a reload and hand back a
 * submitted draw, which onDrawSubmitted inserts through a DrawDataHandler. The menu items add a
 * draw, check the server for a new one, export draws or search.
 */
package com.jallevo.huotos;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.MessageHelper;
import com.jallevo.educatednumbers.StatsHelper;
import com.jallevo.educatednumbers.StatsListener;
import com.jallevo.educatednumbers.UserSettings;

import java.util.Map;

public class StatsFragment extends Fragment implements StatsListener
{
    /**
     * Set through setStatsModel by the code that loads stats; null until then.
     */
    private StatsHelper.StatsModel statsModel;

    /**
     * Starts true and is replaced in onCreateView from UserSettings. The helpers receive this
     * value, while the menu and loading gate below read the usrChooseStats preference directly.
     */
    boolean isStatsChosen = true;

    private View rootView;


    @Override
    public StatsHelper.StatsModel getStatsModel()
    {
        return statsModel;
    }

    @Override
    public void setStatsModel(final StatsHelper.StatsModel statsModel)
    {
        this.statsModel = statsModel;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        StatsHelper.createOptionsMenu(getActivity(), menu, MainActivityFragment.generateParams, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((MainActivityFragment) getActivity()).selectTab(3, false);

        rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);


        isStatsChosen = UserSettings.isStatsChosen(getActivity());

        ScreenBuilder.applyLayout(MainActivityFragment.generateParams, MainActivityFragment.layoutHelper, rootView, 3);

        StatsHelper.setupScreen(getActivity(), MainActivityFragment.generateParams, rootView, MainActivityFragment.appSettings, MainActivityFragment.statsSettings, isStatsChosen);


        // With the preference off, setHasOptionsMenu is never called, so the StatsHelper menu and
        // its items in onOptionsItemSelected are never offered.
        if (AppUtils.getPreferences(getActivity()).getBoolean("usrChooseStats", true))
        {
            setHasOptionsMenu(true);
            loadStats();
        }
        else
            MessageHelper.showMessage(getActivity(), getString(R.string.noDataChosenMsg));

        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId())
        {
            case R.id.actionBar_addNewDraw:
                StatsHelper.showAddDrawDialog(getActivity(),
                        MainActivityFragment.generateParams,
                        "jallevo.huotos.db",
                        MainActivityFragment.getAccountName(),
                        MainActivityFragment.getAccountType(),
                        "",
                        "",
                        rootView,
                        this,
                        isStatsChosen);
                break;

            case R.id.actionBar_checkRemoteForNewDraw:
                // When offline, this item does nothing and shows no message.
                if (MainActivityFragment.isOnline())
                {
                    ((MainActivityFragment) getActivity()).checkRemoteForNewDraw(getActivity(), StatsHelper.getDrawList(rootView), rootView, isStatsChosen);
                }
                break;

            case R.id.actionBar_exportData:
                DataExporter.exportDraws(getActivity(), MainActivityFragment.generateParams, "jallevo.huotos.db");
                break;

            case R.id.actionBar_search:
                StatsHelper.showSearchDialog(getActivity(), MainActivityFragment.generateParams, "jallevo.huotos.db", rootView, this);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    @Override
    public void loadStats()
    {
        // Each call builds a new loader with the current online state and settings, since an
        // AsyncTask instance can be executed only once.
        StatsHelper.StatsLoader statsLoader = new StatsHelper.StatsLoader(
                getActivity(),
                MainActivityFragment.generateParams,
                "jallevo.huotos.db",
                "https://lottery.example",
                rootView,
                this,
                MainActivityFragment.getAccountName(),
                MainActivityFragment.getAccountType(),
                MainActivityFragment.isOnline(),
                MainActivityFragment.drawSettings,
                MainActivityFragment.loaderSettings,
                MainActivityFragment.appSettings,
                isStatsChosen,
                ScreenBuilder.isSubscribed);

        // Only the first slot is filled, with offset 0 and one page of draws; the other two are null.
        int[][] queryStateArray = {{0, MainActivityFragment.generateParams.config.pageSize}, null, null};

        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        statsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryStateArray);

    }

    @Override
    public void onDrawSubmitted(
            final Map<Integer, String> insertResults,
            final String sTotalsFirst,
            final String sTotalsLast,
            final String sDateFromUser,
            final String sInfo,
            final boolean bDownloadData
    )
    {
        // A new handler is built for each submission, against the same database name and root view
        // as the rest of the screen.
        final DrawDataHandler drawDataHandler = new DrawDataHandler(
                getActivity(),
                "jallevo.huotos.db",
                MainActivityFragment.generateParams,
                MainActivityFragment.drawSettings,
                null,
                rootView);

        // Removes every occurrence of the localized userDrawExists text from the date string
        // before it is passed on; a string without that text passes through unchanged.
        drawDataHandler.insertDraw(
                insertResults,
                sTotalsFirst,
                sTotalsLast,
                sDateFromUser.replace(getActivity().getResources().getString(R.string.userDrawExists), ""),
                sInfo,
                bDownloadData);

    }


    @Override
    public void onStart()
    {
        super.onStart();

        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenDrawslist));

    }

}
