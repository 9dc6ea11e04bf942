/*
 * Keeps the running Application in a static field for code that has no Context, and passes the
 * analytics start-up calls on to AnalyticsWrapper.
 */
package com.quanevo.bfg.placeholder;

import android.app.Application;

import com.quanevo.analytics.AnalyticsWrapper;

public class App extends Application
{
    private static App m_App;

    public static App getApp()
    {
        return m_App;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Until this runs, getApp returns null.
        m_App=this;
    }

    public void initAnalyticsSystem(GameActivity a_Activity)
    {
        AnalyticsWrapper.init(a_Activity);
    }

    public void initROI360System()
    {
        AnalyticsWrapper.startROI360();
    }
}
