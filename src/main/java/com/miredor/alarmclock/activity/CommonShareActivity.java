package com.miredor.alarmclock.activity;

import android.app.Activity;

/** The extras that hand a page's share/ad settings on to the web view it opens. */
public class CommonShareActivity extends Activity {
    public static final String EXTRA_HAS_AD = "has_ad";
    public static final String EXTRA_AD_TITLE = "ad_title";
    public static final String EXTRA_AD_URL = "ad_url";
    public static final String EXTRA_AD_EXTRA = "ad_extra";
}
