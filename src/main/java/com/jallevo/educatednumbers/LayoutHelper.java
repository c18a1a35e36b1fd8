/*
 * Enables or disables a view and dims it to half opacity when disabled; nothing changes when no
 * LayoutHelper is given.
 */
package com.jallevo.educatednumbers;

import android.view.View;

public class LayoutHelper
{
    public static LayoutHelper create()
    {
        return new LayoutHelper();
    }

    public static void apply(boolean bEnabled, LayoutHelper layoutHelper, View view)
    {
        if (layoutHelper != null)
        {
            view.setEnabled(bEnabled);
            view.setAlpha(bEnabled ? 1f : 0.5f);
        }
    }
}
