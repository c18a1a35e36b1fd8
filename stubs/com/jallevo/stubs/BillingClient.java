package com.jallevo.stubs;

import android.app.Activity;

// Stand-in for the app store's billing: it answers unpaid unless a test sets paid
public class BillingClient
{
    public static boolean paid = false;

    public boolean purchase(Activity activity, int iLevel)
    {
        return paid;
    }
}
