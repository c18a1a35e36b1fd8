/*
 * Reads the usrChooseStats preference, which counts as true until it has been set.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class UserSettings
{
    public static boolean isStatsChosen(Context context)
    {
        return AppUtils.getPreferences(context).getBoolean("usrChooseStats", true);
    }
}
