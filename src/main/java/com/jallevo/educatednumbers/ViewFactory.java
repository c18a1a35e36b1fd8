/*
 * Builds the per-tab state from a game's settings, and holds a single StatsCallback.
 */
package com.jallevo.educatednumbers;

import java.util.Collections;

public class ViewFactory
{
    private static StatsCallback statsCallback;

    public static int layoutOf(int iLayout)
    {
        return iLayout;
    }

    public static GenerateParams.TabInfo createTabInfo(int iTabPosition, GenerateParams.GenerateConfig config)
    {
        GenerateParams.TabInfo tabInfo = new GenerateParams.TabInfo();

        tabInfo.enabled = !config.locked;
        // The highest value in versionLimits becomes the upgrade version; an empty map makes
        // Collections.max throw.
        tabInfo.upgradeVersion = Collections.max(config.versionLimits.values());
        // Without statistics, the allocation header and table ids are listed for hiding, in the
        // form hideSections takes.
        tabInfo.hiddenSections = config.showStatistics ? new int[0] : new int[]{R.id.allocationsHeader, R.id.allocationsTable};
        return tabInfo;
    }

    public static void setStatsCallback(StatsCallback callback)
    {
        statsCallback = callback;
    }
}
