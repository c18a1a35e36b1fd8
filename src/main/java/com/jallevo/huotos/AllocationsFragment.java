/*
 * Fragment for the allocations screen, backed by the local draw database. onCreateView shows or
 * hides the upgrade prompt, builds the helper, sort state and query state, starts an asynchronous
 * load and wires click and long-click handlers through the helper. A click is first offered to
 * AllocationsHelper.handleClick. That call either returns a new query state, which replaces the
 * old one, or returns null, in which case the item dialog a long click would show opens instead.
 * The menu's export item writes the allocations through the same dbHelper.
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
import android.widget.TextView;

import com.jallevo.educatednumbers.AllocationsHelper;
import com.jallevo.educatednumbers.AppState;
import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.ChoiceDialog;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawListBuilder;
import com.jallevo.educatednumbers.NumberSet;
import com.jallevo.educatednumbers.PurchaseHelper;

import java.text.MessageFormat;

public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Current query. It is created in onCreateView and replaced whenever handleClick returns a new
     * state, so onClick relies on onCreateView having run first.
     */
    private AllocationsHelper.AllocationState queryState;
    private AllocationsHelper.SortState sortState;

    private AllocationsHelper dbHelper;

    private View rootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        AllocationsHelper.createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);

        ((MainActivityFragment) getActivity()).selectTab(5, true);

        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);

        ScreenBuilder.applyLayout(MainActivityFragment.generateParams, MainActivityFragment.layoutHelper, rootView, 5);

        // A positive upgradeVersion shows the prompt with that number filled into the message;
        // zero or less hides both the separator and the message container.
        if (MainActivityFragment.generateParams.tabInfo.upgradeVersion > 0)
        {
            TextView tvUpgrade = rootView.findViewById(R.id.popupWindowTvUpgrade);

            tvUpgrade.setText(
                    MessageFormat.format(
                            getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
                            MainActivityFragment.generateParams.tabInfo.upgradeVersion));

            rootView.findViewById(R.id.popupWindowBtnUpgrade)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The saved user level defaults to 1 when no value was stored.
                            PurchaseHelper.showUpgradeDialog(
                                    getActivity(),
                                    ((MainActivityFragment) getActivity()).getPurchaseClient(),
                                    MainActivityFragment.appSettings,
                                    MainActivityFragment.drawSettings,
                                    null,
                                    AppUtils.getPreferences(getActivity()).getInt("savedUserLevel", 1),
                                    rootView);
                        }
                    });
        }
        else
        {
            rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
        }

        AllocationsHelper.hideSections(rootView, MainActivityFragment.generateParams.tabInfo.hiddenSections, View.GONE);

        dbHelper = new AllocationsHelper(getActivity());
        sortState = new AllocationsHelper.SortState();
        queryState = new AllocationsHelper.AllocationState();

        // Initial query: sorted by lastAppearDrawID, not reversed, against this app's database
        // file.
        queryState.sorted = true;
        queryState.orderClause = "order by lastAppearDrawID";
        queryState.reversed = false;
        queryState.activity = getActivity();
        queryState.generateParams = MainActivityFragment.generateParams;
        queryState.databaseName = "jallevo.huotos.db";
        // With the state complete, the loader started below receives it twice: in its constructor
        // and as the first of three executor parameters, the other two being null. It runs on the
        // shared thread pool instead of the serial AsyncTask queue.
        queryState.rootView = rootView;

        (new AllocationsHelper.AllocationsLoader(dbHelper, queryState, sortState, null)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                new AllocationsHelper.AllocationState[]{queryState, null, null});

        AllocationsHelper.setClickListeners(rootView, this);
        AllocationsHelper.setLongClickListeners(rootView, this);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true; any other item falls through to the superclass result.
        boolean result = true;

        switch (item.getItemId())
        {
            case R.id.actionBar_exportData:
                DataExporter.exportAllocations(getActivity(), dbHelper, rootView);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    @Override
    public void onClick(final View view)
    {
        // These fields are refreshed on every click, so handleClick sees the activity currently
        // attached and the current shared params, not the ones captured in onCreateView.
        queryState.activity = getActivity();
        queryState.generateParams = MainActivityFragment.generateParams;
        queryState.databaseName = "jallevo.huotos.db";
        queryState.rootView = rootView;

        AllocationsHelper.AllocationState result = AllocationsHelper.handleClick(view.getId(), queryState, dbHelper,  sortState);

        // A null result from handleClick opens the same dialog a long click would; any other
        // result becomes the query state used by later clicks.
        if (result == null)
            showItemDialog(view);
        else
            queryState = result;

    }

    @Override
    public boolean onLongClick(final View view)
    {
        showItemDialog(view);

        // Returning true marks the long click as consumed, so Android does not also deliver
        // onClick for it.
        return true;

    }

    private void showItemDialog(final View view)
    {
        // Builds purchase info from a fresh DrawDataHandler. It then passes that info to
        // ChoiceDialog, keyed by the tapped view's id, together with a draw list built from the
        // app state and a new NumberSet.
        DrawDataHandler drawDataHandler = new DrawDataHandler(getActivity(), "jallevo.huotos.db", MainActivityFragment.generateParams, MainActivityFragment.drawSettings, null, rootView);

        PurchaseHelper.PurchaseInfo purchaseInfo = drawDataHandler.getPurchaseInfo();

        final AppState appState = ((MainActivityFragment) getActivity()).getAppState();

        ChoiceDialog.show(
                getActivity(),
                MainActivityFragment.generateParams,
                purchaseInfo,
                view.getId(),
                DrawListBuilder.build(appState, new NumberSet(MainActivityFragment.generateParams), true),
                appState,
                null);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenCombinations));

    }

}
