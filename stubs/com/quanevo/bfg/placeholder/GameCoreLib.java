package com.quanevo.bfg.placeholder;

import android.util.Log;

/**
 * Stand-in for the native engine library, which is not rebuilt here: it draws nothing, logs what it
 * is given and counts the frames rendered.
 */
public class GameCoreLib
{
    public static int m_nFrames=0;

    private static void log(String a_srMsg)
    {
        Log.i("GameCoreLib", a_srMsg);
    }

    public static void onSurfaceCreated()
    {
        log("onSurfaceCreated");
    }

    public static void onSurfaceChanged(int a_nWidth, int a_nHeight)
    {
        log("onSurfaceChanged " + a_nWidth + "x" + a_nHeight);
    }

    public static void init(String a_srPackagePath, String a_srAnalyticsPath, int a_nWidth, int a_nHeight)
    {
        log("init " + a_srPackagePath + " " + a_srAnalyticsPath + " " + a_nWidth + "x" + a_nHeight);
    }

    public static void render()
    {
        log("render frame " + ++m_nFrames);
    }

    public static void onTouch(int a_nAction, float a_fX, float a_fY)
    {
        log("touch " + a_nAction + " " + a_fX + "," + a_fY);
    }

    public static void onKey(int a_nAction, int a_nKeyCode, int a_nUnicodeChar)
    {
        log("key " + a_nAction + " " + a_nKeyCode + " " + a_nUnicodeChar);
    }

    public static void onPause()
    {
        log("pause");
    }

    public static void onResume()
    {
        log("resume");
    }
}
