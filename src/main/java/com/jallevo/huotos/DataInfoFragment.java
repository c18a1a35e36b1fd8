/*
 * Fragment for backup, restore, archive deletion, internet update and draw re-insertion.
 * onCreateView inflates the layout, routes all five buttons to onClick, sets up the update button
 * and creates the BackupManager that the backup and update branches share. Restore takes two
 * steps. onClick launches the system document picker with request code 9. onActivityResult then
 * passes the chosen document's Intent to BackupManager.restore.
 */
package com.jallevo.huotos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.NetworkChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener
{
    private View rootView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        // A restore runs only for the picker's own request code with RESULT_OK; a cancelled pick
        // returns without touching any data.
        if ((requestCode == 9) &&  (resultCode == Activity.RESULT_OK))
        {
            BackupManager.restore(
                    getActivity(),
                    MainActivityFragment.generateParams,
                    "jallevo.huotos.db",
                    rootView,
                    ScreenBuilder.isSubscribed,
                    MainActivityFragment.getAccountName(),
                    MainActivityFragment.getAccountType(),
                    resultData);
        }
    }

    /**
     * Assigned in onCreateView after the listeners are attached. Clicks are dispatched on the main
     * thread only after that method returns, so onClick finds it set.
     */
    BackupManager backupManager;

    @Override
    public void onClick(final View buttonView)
    {
        // Backup hands all three data buttons to the manager, the same trio passed to initButtons
        // at creation.
        if (buttonView.getId() == R.id.btnBackup)
        {
            final Button btnBackup = rootView.findViewById(R.id.btnBackup);

            final Button btnRestore = rootView.findViewById(R.id.btnRestore);

            final Button btnDeleteUserDataArchive = rootView.findViewById(R.id.btnDeleteUserArchive);

            backupManager.backup(btnBackup, btnRestore, btnDeleteUserDataArchive);
        }
        else
        if (buttonView.getId() == R.id.btnRestore)
        {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            startActivityForResult(intent, 9);
        }
        else
        if (buttonView.getId() == R.id.btnDeleteUserArchive)
        {
            // Archive deletion goes straight through the static helper with the account name,
            // account type and subscription flag; it does not use backupManager.
            BackupManager.deleteArchive(
                    getActivity(),
                    MainActivityFragment.generateParams,
                    "jallevo.huotos.db",
                    rootView,
                    ScreenBuilder.isSubscribed,
                    MainActivityFragment.getAccountName(),
                    MainActivityFragment.getAccountType());
        }
        else
        if (buttonView.getId() == R.id.doInternetUpdate)
        {
            NetworkChecker networkChecker = new NetworkChecker(getActivity());

            // Without a connection no update starts; a long toast shows the no-internet title and
            // message on two lines.
            if (networkChecker.isConnected())
            {
                final Button btnBackup = rootView.findViewById(R.id.btnBackup);

                final Button btnRestore = rootView.findViewById(R.id.btnRestore);

                final Button btnDeleteUserDataArchive = rootView.findViewById(R.id.btnDeleteUserArchive);

                ((MainActivityFragment) getActivity()).updateFromInternet(getActivity(), backupManager, btnBackup, btnRestore, btnDeleteUserDataArchive);
            }
            else
            {
                String sMessage = getResources().getString(R.string.noInternetTitle);
                sMessage += "\n" + getResources().getString(R.string.noInternetMsg);

                Toast.makeText(getActivity(), sMessage, Toast.LENGTH_LONG).show();
            }
        }
        else
        if (buttonView.getId() == R.id.btnReInsertDrawData)
        {
            ((MainActivityFragment) getActivity()).reinsertDrawData(null, null, null, null);
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    )
    {
        ((MainActivityFragment) getActivity()).selectTab(9, true);

        // rootView is kept in a field because onClick and onActivityResult look up buttons and
        // pass it to BackupManager after this method has returned.
        rootView = inflater.inflate(R.layout.data_info_main, container, false);

        ScreenBuilder.applyLayout(MainActivityFragment.generateParams, MainActivityFragment.layoutHelper, rootView, 9);

        final Button btnBackup = rootView.findViewById(R.id.btnBackup);
        btnBackup.setOnClickListener(this);

        final Button btnRestore = rootView.findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(this);

        final Button btnInternetUpdate = rootView.findViewById(R.id.doInternetUpdate);
        btnInternetUpdate.setOnClickListener(this);

        final Button btnDeleteUserDataArchive = rootView.findViewById(R.id.btnDeleteUserArchive);
        btnDeleteUserDataArchive.setOnClickListener(this);

        final Button btnReInsertDrawData = rootView.findViewById(R.id.btnReInsertDrawData);
        btnReInsertDrawData.setOnClickListener(this);

        BackupManager.setupUpdateButton(getActivity(), btnInternetUpdate, rootView);

        backupManager = new BackupManager(getActivity(), "jallevo.huotos.db", MainActivityFragment.generateParams, rootView, ScreenBuilder.isSubscribed);
        backupManager.initButtons(btnBackup, btnRestore, btnDeleteUserDataArchive);

        BackupManager.loadInfoPage(getActivity(), rootView, "https://lottery.example", MainActivityFragment.getLanguage());

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenDataInfo));

    }

}
