/*
 * Each test gets the App that Robolectric builds from the manifest, with static flags reset.
 * Helpers start the launcher activity, call the renderer's GL callbacks by hand on the test
 * thread, and read back through ShadowLog what was logged under a tag.
 */
package com.quanevo.bfg.placeholder;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevo.analytics.AnalyticsWrapper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The shared setup: the app from the manifest, its launcher activity and the GL thread played. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
    App m_App;
    ActivityController<? extends GameActivity> m_Controller;
    GameActivity m_Activity;

    @Before
    public void setUp()
    {
        m_App=(App) RuntimeEnvironment.getApplication();
        // Static state of the sandbox outlives the test that set it.
        AnalyticsWrapper.m_bInited=false;
        JProxy.m_srDocumentsPath="";
        JProxy.m_srExternalResourcesPath="";
    }

    /** Starts the manifest's launcher activity as the device would. */
    void launch(boolean a_bPermission) throws Exception
    {
        // Without this grant the permission stays denied, which initWaitsForPermission relies on.
        if(a_bPermission)
            shadowOf(m_App).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The launcher activity is found from the manifest rather than named, so whichever
        // GameActivity subclass is declared there is the one tested.
        Intent intent=m_App.getPackageManager().getLaunchIntentForPackage(m_App.getPackageName());
        // setup runs create, start, post-create, resume and visible, as a device start does; each
        // launch builds a new activity and leaves the previous one as it was.
        m_Controller=Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(GameActivity.class), intent).setup();
        m_Activity=m_Controller.get();
    }

    /** Plays the GL thread: the surface is created and sized 800x480, then frames are drawn. */
    void play(int a_nFrames)
    {
        m_Activity.m_GameViewRender.onSurfaceCreated(null, null);
        m_Activity.m_GameViewRender.onSurfaceChanged(null, 800, 480);
        frames(a_nFrames);
    }

    void frames(int a_nFrames)
    {
        for(int i=0; i<a_nFrames; i++)
            m_Activity.m_GameViewRender.onDrawFrame(null);
    }

    void setObbProvider(String a_srType)
    {
        // Edits the installed package's application meta-data in place. ObbProvider reads it on
        // every call, so the change takes effect at once, even for an activity already launched.
        shadowOf(m_App.getPackageManager()).getInternalMutablePackageInfo(m_App.getPackageName()).applicationInfo.metaData.putString("obb_provider", a_srType);
    }

    static String log(String a_srTag)
    {
        StringBuilder sb=new StringBuilder();
        // Messages are joined with "\n" in logging order; with none logged the result is "".
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(a_srTag))
            sb.append(sb.length()==0 ? "" : "\n").append(item.msg);
        return sb.toString();
    }

    static int count(String a_srTag, String a_srMsg)
    {
        // a_srMsg is a regular expression, and matches are substrings, not whole lines. The -1
        // limit keeps trailing empty parts so that a match at the end counts: "render frame
        // 1\nrender frame 2" split on "render" gives 3 parts, so the count is 2.
        return log(a_srTag).split(a_srMsg, -1).length-1;
    }
}
