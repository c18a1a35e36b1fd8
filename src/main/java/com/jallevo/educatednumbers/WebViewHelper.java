/*
 * Loads a page into the screen's WebView after serverUrl rewriting, adding the language as the
 * lang query parameter.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class WebViewHelper
{
    public static void loadPage(Activity activity, View rootView, String sUrl, String sLanguage)
    {
        ((WebView) rootView.findViewById(R.id.webView)).loadUrl(AppUtils.serverUrl(sUrl) + "?lang=" + sLanguage);
    }
}
