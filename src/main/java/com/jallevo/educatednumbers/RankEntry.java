/*
 * Holds one prize rank's label and match count; the chained assignment starts both count and
 * lastDraw at -1.
 */
package com.jallevo.educatednumbers;

public class RankEntry
{
    public String rank;
    public Integer matches;
    public Integer count;
    public Integer lastDraw = count = -1;
}
