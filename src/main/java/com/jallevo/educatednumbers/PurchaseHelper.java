/*
 * Offers an upgrade to the next user level in a dialog and, if the user accepts, asks the billing
 * client to make that purchase; declining does nothing.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.SharedPreferences;
import android.view.View;

import com.jallevo.stubs.BillingClient;

public class PurchaseHelper
{
    public static class PurchaseInfo
    {
        public int userLevel;
    }

    public static void showUpgradeDialog(Activity activity, BillingClient client, SharedPreferences appSettings, SharedPreferences drawSettings, Object unused, int iUserLevel, View rootView)
    {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.upgradeOfferMsg, iUserLevel + 1))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, iWhich) ->
                {
                    // On success the new level is stored under savedUserLevel and the upgrade
                    // message is hidden; otherwise only a not-completed message is shown.
                    if (client.purchase(activity, iUserLevel + 1))
                    {
                        appSettings.edit().putInt("savedUserLevel", iUserLevel + 1).apply();
                        rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
                        MessageHelper.showMessage(activity, activity.getString(R.string.purchaseThanksMsg));
                    }
                    else
                        MessageHelper.showMessage(activity, activity.getString(R.string.purchaseNotCompletedMsg));
                })
                .show();
    }
}
