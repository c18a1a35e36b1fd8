/*
 * Builds the GenerateParams for this game. createScreen fills a fixed config, derives the tab info
 * from it, decides whether a layout helper is needed and registers the stats callback. The class
 * also holds the static isSubscribed flag that the fragments pass to their helpers. applyLayout is
 * what each fragment calls to apply the shared layout helper to its root view.
 */
package com.jallevo.huotos;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.GenerateParams;
import com.jallevo.educatednumbers.LayoutHelper;
import com.jallevo.educatednumbers.RankEntry;
import com.jallevo.educatednumbers.StatsCallback;
import com.jallevo.educatednumbers.ViewFactory;

import java.util.HashMap;

public class ScreenBuilder
{
    private GenerateParams.GenerateConfig buildGenerateConfig()
    {
        GenerateParams.GenerateConfig generate = new GenerateParams.GenerateConfig();

        generate.defaults = AppUtils.loadDefaults(null);
        generate.locked = false;
        generate.mainLayout = ViewFactory.layoutOf(R.layout.generate_main_container_ver_1);
        generate.gameId = 3175;
        generate.gameVariant = 0;
        generate.pageSize = 30;
        generate.columns = 6;
        // Five drawn numbers, exactly five picked (minimum and maximum both 5), numbers up to 90,
        // with no bonus or joker.
        generate.drawnNumbers = 5;
        generate.minPicked = 5;
        generate.maxPicked = 5;
        generate.bonusCount = 0;
        generate.bonusMin = 0;
        generate.maxNumber = 90;
        generate.bonusMax = 0;
        generate.hasBonus = false;
        generate.hasJoker = false;
        generate.showStatistics = true;
        generate.allowRepeats = false;
        generate.ranks = buildRanks();
        generate.rankColors = null;

        // Version string mapped to its limit
        generate.versionLimits = new HashMap<>();
        generate.versionLimits.put("0.9", 334);
        generate.versionLimits.put("1.33", 503);
        generate.versionLimits.put("9.1", 9999);

        return generate;

    }

    @SuppressWarnings("null")
    private RankEntry[] buildRanks()
    {
        // Filled from the last slot down using post-decrement, so index order ends up ascending by
        // matches: [0] 4th with 2, [1] 3rd with 3, [2] 2nd with 4, [3] 1st with 5.
        RankEntry[] ranks = new RankEntry[4];

        int index = 3;

        ranks[index] = new RankEntry();
        ranks[index].rank = "1st";
        ranks[index--].matches = 5;

        ranks[index] = new RankEntry();
        ranks[index].rank = "2nd";
        ranks[index--].matches = 4;

        ranks[index] = new RankEntry();
        ranks[index].rank = "3rd";
        ranks[index--].matches = 3;

        ranks[index] = new RankEntry();
        ranks[index].rank = "4th";
        // The last entry uses index without decrementing, leaving index at 0.
        ranks[index].matches = 2;

        return ranks;

    }

    protected static final float[] layoutWeights = new float[]{0.7f, 0.80f, 0.80f, 0.80f, 0.75f, 0.9f, 0.8f, 0.95f};

    static int[] getTitleColors(final Context context)
    {
        return new int[] {
                context.getResources().getColor(R.color.red),
                context.getResources().getColor(R.color.numbersTitleColor),
                context.getResources().getColor(R.color.numbersTitleColor),
                context.getResources().getColor(R.color.numbersTitleColor)};

    }

    static void applyLayout(
            final GenerateParams generateParams,
            final LayoutHelper layoutHelper,
            final View rootView,
            final int iTabPosition
    )
    {
        LayoutHelper.apply(
                generateParams.tabInfo.enabled,
                layoutHelper,
                rootView);
    }

    public static boolean isSubscribed = false;

    ScreenBuilder() {
    }

    GenerateParams createScreen(
            final int iTabPosition,
            Context context,
            final StatsCallback statsCallback
    )
    {
        final GenerateParams generateParams = new GenerateParams();

        // Order matters here: tabInfo is built from the config, and the layout-helper choice reads
        // tabInfo.enabled.
        generateParams.config = buildGenerateConfig();

        generateParams.tabInfo = ViewFactory.createTabInfo(iTabPosition, generateParams.config);

        // Because && binds tighter than ?:, the helper is null only when the tab is disabled and
        // the saved user level (default 1) is at least 4. For example, an enabled tab at level 5
        // still gets a helper.
        generateParams.layoutHelper =
                (!generateParams.tabInfo.enabled) &&
                   (AppUtils.getPreferences(context).getInt("savedUserLevel", 1) >= 4) ? null : LayoutHelper.create();

        // The callback is handed to ViewFactory through a static call; it is not stored on the
        // returned params.
        ViewFactory.setStatsCallback(statsCallback);

        return generateParams;

    }
}
