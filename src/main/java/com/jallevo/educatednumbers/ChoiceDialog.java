/*
 * Shows a multi-choice list of the given numbers, pre-checked from the stored chosen set, and on
 * OK saves the checked ones back through AppState; Cancel leaves the stored set as it was.
 */
package com.jallevo.educatednumbers;

import android.app.*;

import java.util.*;

public class ChoiceDialog
{
    public static void show(Activity activity, GenerateParams generateParams, PurchaseHelper.PurchaseInfo purchaseInfo, int iItemId, List<Integer> drawList, AppState appState, Object unused)
    {
        final Set<Integer> chosenNumbers = appState.getChosenNumbers();
        final String[] sItems = new String[drawList.size()];
        // Both listeners share this array: each toggle writes into it, and the OK handler reads
        // it.
        final boolean[] checked = new boolean[sItems.length];

        for (int i = 0; i < sItems.length; i++)
        {
            sItems[i] = String.valueOf(drawList.get(i));
            checked[i] = chosenNumbers.contains(drawList.get(i));
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.userChosenNumbersTitle)
                .setMultiChoiceItems(sItems, checked, (dialog, iWhich, bChecked) -> checked[iWhich] = bChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, iWhich) ->
                {
                    Set<Integer> picked = new TreeSet<>();

                    for (int i = 0; i < checked.length; i++)
                        if (checked[i])
                            picked.add(drawList.get(i));

                    // Only level 1 users are capped; with maxPicked 6, checking seven numbers
                    // shows the limit message and leaves the stored set unchanged.
                    if ((purchaseInfo.userLevel == 1) && (picked.size() > generateParams.config.maxPicked))
                        MessageHelper.showMessage(activity, activity.getString(R.string.chooseLimitMsg, generateParams.config.maxPicked));
                    else
                        appState.setChosenNumbers(picked);
                })
                .show();
    }
}
