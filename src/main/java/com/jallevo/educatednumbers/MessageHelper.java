/*
 * Shows a message in a dialog with a single OK button that just closes it.
 */
package com.jallevo.educatednumbers;

import android.app.*;

public class MessageHelper
{
    public static void showMessage(Activity activity, String sMessage)
    {
        new AlertDialog.Builder(activity).setMessage(sMessage).setPositiveButton(android.R.string.ok, null).show();
    }
}
