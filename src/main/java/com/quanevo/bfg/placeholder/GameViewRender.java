/*
 * Drives the game's GL rendering: each frame it first tries to start the native core, then feeds
 * queued input and messages to it and renders. Native start waits for three readiness flags plus a
 * screen that is on. The resources, analytics and permission flags come from the on*Ready
 * callbacks, and the surface flag from onSurfaceChanged. Rendering also waits for
 * setFlagMoreGamesShown. Both processors must be set before the first frame, because onDrawFrame
 * uses them without a null check and would otherwise throw on every frame.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.bfg.placeholder.input.GameInputProcessor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameViewRender implements GLSurfaceView.Renderer {
    private GameInputProcessor m_GameInputProcessor;
    private GameNativeMsgProcessor m_GameNativeMsgProcessor;
    /**
     * The readiness flags only ever go from false to true in this class; nothing here resets them.
     */
    private boolean m_bResourcesReady=false;
    private boolean m_bSurfaceReady=false;
    private boolean m_bNativeInited=false;
    private boolean m_bPermissionReady=false;
    private boolean m_bMoreGamesShown=false;
    private boolean m_bAnalyticsReady=false;
    /**
     * Surface size handed to native init. It is seeded from the view in onSurfaceCreated and
     * replaced by the reported size in onSurfaceChanged.
     */
    private int m_nSurfaceWidth=0;
    private int m_nSurfaceHeight=0;

    public GameViewRender()
    {
    }

    public void SetGameViewInputProcessor(GameInputProcessor a_GVIP)
    {
        m_GameInputProcessor=a_GVIP;
    }

    public void SetGameNativeMsgProcessor(GameNativeMsgProcessor a_GNMP)
    {
        m_GameNativeMsgProcessor=a_GNMP;
    }

    public void onAnalyticsReady()
    {
        m_bAnalyticsReady=true;
    }

    public void onResourcesReady()
    {
        m_bResourcesReady=true;
    }

    public void onPermissionReady()
    {
        m_bPermissionReady=true;
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        Log.d("GameViewRender", "onSurfaceCreated");
        GameCoreLib.onSurfaceCreated();

        // The view size is only a first value; the surface is not counted ready until
        // onSurfaceChanged, which overwrites these fields.
        m_nSurfaceWidth=GameActivity.getGameActivity().mView.getWidth();
        m_nSurfaceHeight=GameActivity.getGameActivity().mView.getHeight();
    }

    public void onSurfaceChanged(GL10 gl10, int a_nWidth, int a_nHeight) {
        Log.d("GameViewRender", "onSurfaceChanged");
        m_bSurfaceReady =true;
        m_nSurfaceWidth=a_nWidth;
        m_nSurfaceHeight=a_nHeight;
        GameCoreLib.onSurfaceChanged(a_nWidth, a_nHeight);
    }

    public boolean isInteractive() {
        PowerManager pm = (PowerManager) App.getApp().getApplicationContext().getSystemService(Context.POWER_SERVICE);

        boolean bInteractive = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            bInteractive = pm.isInteractive();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)        // check if screen is on for old devices
        {
            bInteractive = pm.isScreenOn();
        }

        return bInteractive;
    }

    private void checkForNativeInit()
    {
        // Analytics setup is checked before the native gates, so it can run while the native core
        // is still waiting. It repeats on each frame until AnalyticsWrapper reports that it is
        // inited.
        if(m_bAnalyticsReady && !AnalyticsWrapper.isInited())
        {
            App.getApp().initAnalyticsSystem(GameActivity.getGameActivity());
            App.getApp().initROI360System();
        }

        if(m_bNativeInited)
            return;

        if(!m_bResourcesReady)
            return;

        if(!m_bSurfaceReady)
            return;

        if(!m_bPermissionReady)
            return;

        // With the screen off this check fails and the whole test simply repeats on the next
        // frame.
        if (!isInteractive())
            return;

        //--------------------
        //Do init
        //--------------------
        GameActivity.getGameActivity().m_BillingService.getPurchases();

        // If initNative throws, the next frame passes the gates again and requests purchases
        // again.
        initNative();
    }

    private void initNative()
    {
        App.getApp().getPackageName();
        // JNI class paths use slashes, so the second argument becomes "com/quanevo/analytics".
        // If init throws, m_bNativeInited stays false and the next frame retries.
        GameCoreLib.init("com.quanevo.bfg.placeholder".replace('.', '/'), "com.quanevo.analytics".replace('.', '/'), m_nSurfaceWidth, m_nSurfaceHeight);
        m_bNativeInited = true;
        // This runs only after init returned normally, and it stores 0 under "starfailed".
        SharedPreferences.Editor editor = GameActivity.m_SharedPreferences.edit();
        editor.putInt("starfailed", 0);
        editor.apply();
    }

    public void onDrawFrame(GL10 gl10) {
        try
        {
            // The force-input lock covers the whole frame, including init. The finally block
            // releases it even on the early return or on an exception.
            m_GameInputProcessor.lockForceInput();
            try
            {
                checkForNativeInit();

                // Until init succeeds and setFlagMoreGamesShown has been called, frames draw
                // nothing, and queued input and messages stay unprocessed.
                if(!m_bNativeInited || !m_bMoreGamesShown)
                    return;

                m_GameInputProcessor.processInputEvents();
                m_GameNativeMsgProcessor.processMessages();

                GameCoreLib.render();
            }finally
            {
                m_GameInputProcessor.unlockForceInput();
            }

        }
        catch (Exception e) {
            // Exceptions are logged and not rethrown, so one failed frame does not end the GL
            // thread.
            Log.e("App", "Exception: " + Log.getStackTraceString(e));
        }
    }

    public  void setFlagMoreGamesShown()
    {
        m_bMoreGamesShown = true;
    }
}
