/*
 * Fragment that shows the affiliates web page. When its view is created it calls selectTab with
 * 13, clears the keep-screen-on flag, applies the shared layout through ScreenBuilder and loads a
 * fixed URL in the current language into the inflated layout. onStart then sets the screen title.
 */
package com.jallevo.huotos;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.WebViewHelper;

public class AffiliatesFragment extends Fragment
{
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    )
    {
        ((MainActivityFragment) getActivity()).selectTab(13, false);

        final View rootView =
             inflater.inflate(R.layout.affiliates, container, false);

        // The flag belongs to the activity's window, so clearing it here turns keep-screen-on off
        // for the whole activity, not only for this fragment.
        getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenBuilder.applyLayout(MainActivityFragment.generateParams, MainActivityFragment.layoutHelper, rootView, 13);

        WebViewHelper.loadPage(
                getActivity(),
                rootView,
                "https://lottery.example",
                MainActivityFragment.getLanguage());

        return rootView;
    }



    @Override
    public void onStart()
    {
        super.onStart();

        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.affiliatesTitle));

    }

}
