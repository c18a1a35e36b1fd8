/*
 * Callbacks that StatsHelper's dialogs and loader use to store the shown model, reload the list
 * and submit a new draw.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface StatsListener
{
    StatsHelper.StatsModel getStatsModel();

    void setStatsModel(StatsHelper.StatsModel statsModel);

    void loadStats();

    void onDrawSubmitted(Map<Integer, String> insertResults, String sTotalsFirst, String sTotalsLast, String sDateFromUser, String sInfo, boolean bDownloadData);
}
