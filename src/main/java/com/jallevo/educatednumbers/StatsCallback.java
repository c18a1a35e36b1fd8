/*
 * A marker type with no members; ViewFactory keeps one instance of it.
 */
package com.jallevo.educatednumbers;

public interface StatsCallback
{
}
