/*
 * Turns a year-month-day string into the device's medium date format, and returns the input
 * unchanged when it doesn't parse.
 */
package com.jallevo.educatednumbers;

import java.text.*;
import java.util.Locale;

public class DateFormatter
{
    public static String format(String sDate)
    {
        try
        {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(sDate));
        }
        catch (ParseException e)
        {
            return sDate;
        }
    }
}
