/*
 * Plain holders for game settings and per-tab state; callers fill them in and the helpers read
 * them.
 */
package com.jallevo.educatednumbers;

import java.util.*;

public class GenerateParams
{
    public GenerateConfig config;
    public TabInfo tabInfo;
    public LayoutHelper layoutHelper;

    public static class GenerateConfig
    {
        public Properties defaults;
        public boolean locked, hasBonus, hasJoker, showStatistics, allowRepeats;
        /**
         * maxNumber sets the range 1 to maxNumber used by NumberSet and by the input checks;
         * maxPicked caps how many numbers level 1 users may choose.
         */
        public int mainLayout, gameId, gameVariant, pageSize, columns, drawnNumbers, minPicked, maxPicked, bonusCount, bonusMin, maxNumber, bonusMax;
        public RankEntry[] ranks;
        public int[] rankColors;
        public HashMap<String, Integer> versionLimits;
    }

    public static class TabInfo
    {
        public boolean enabled;
        public int upgradeVersion;
        public int[] hiddenSections;
    }
}
