package com.quanevo.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics services, which can't be had here: it sends nothing and only marks
 * itself inited.
 */
public class AnalyticsWrapper
{
    public static boolean m_bInited=false;

    public static void init(Context a_Context)
    {
        m_bInited=true;
        Log.i("AnalyticsWrapper", "init");
    }

    public static boolean isInited()
    {
        return m_bInited;
    }

    public static void startROI360()
    {
        Log.i("AnalyticsWrapper", "ROI360 tracking started");
    }
}
