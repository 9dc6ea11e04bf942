/*
 * Drives GameActivity through launch, GL frames played by hand and lifecycle calls, and checks
 * from the lines logged by GameCoreLib, BillingService and AnalyticsWrapper what reached them and
 * when. Most requests go through JProxy, which here reaches the launched activity and its
 * services. The input and lifecycle tests pin down that events raised on the UI thread reach the
 * engine only when a frame is drawn.
 */
package com.quanevo.bfg.placeholder;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GameActivityTest extends GameTest
{
    /** The start: with -Drobolectric.logging=stdout it shows what the engine was given. */
    @Test
    public void start() throws Exception
    {
        // commit writes before launch, and the start-up is then expected to leave "starfailed" at
        // 0.
        m_App.getSharedPreferences("game", 0).edit().putInt("starfailed", 2).commit();
        launch(true);
        play(3);
        // The size is the one play passes to onSurfaceChanged; init must happen exactly once
        // across the three frames.
        assertEquals(1, count("GameCoreLib", "init com/quanevo/bfg/placeholder com/quanevo/analytics 800x480"));
        assertEquals(3, count("GameCoreLib", "render"));
        assertEquals(0, GameActivity.m_SharedPreferences.getInt("starfailed", -1));
        assertEquals("purchases: none owned", log("BillingService"));
        // Analytics init and the ROI360 start both ran, in that order.
        assertEquals("init\nROI360 tracking started", log("AnalyticsWrapper"));
    }

    @Test
    public void initWaitsForPermission() throws Exception
    {
        // Without the grant Robolectric denies the permission, so onCreate asks for it.
        launch(false);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(m_Activity).getLastRequestedPermission().requestedPermissions[0]);
        // The default provider has resources ready, so only the missing permission holds init back
        // in this frame.
        play(1);
        m_Activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        frames(1);
        // A denial changes nothing.
        assertEquals(0, count("GameCoreLib", "init"));
        m_Activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        frames(1);
        assertEquals(1, count("GameCoreLib", "init"));
    }

    @Test
    public void initWaitsForResourcePack() throws Exception
    {
        // With no assetpacks folder the pack list is empty, so this launch sends no resource
        // signal.
        setObbProvider("GOOGLE_PLAY_ASSET_DELIVERY");
        launch(true);
        play(1);
        // EXTERNAL expects a file that does not exist yet, and the toast gives its path.
        setObbProvider("EXTERNAL");
        launch(true);
        play(1);
        assertEquals(0, count("GameCoreLib", "init"));
        String srObb=ShadowToast.getTextOfLatestToast().replace("Game resources are missing: ", "");
        assertTrue(srObb.startsWith(Environment.getExternalStorageDirectory().getPath()));

        // Creating the file lets the next launch's checkResources pass.
        new File(srObb).getParentFile().mkdirs();
        new File(srObb).createNewFile();
        launch(true);
        play(1);
        assertEquals(1, count("GameCoreLib", "init"));
    }

    @Test
    public void inputReachesEngineInFrame() throws Exception
    {
        launch(true);
        // The touch and key go through the view's listeners; no touch line before a frame shows
        // they were only queued.
        m_Activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        m_Activity.mView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(0, count("GameCoreLib", "touch"));
        play(1);
        // The first frame gives the engine init, then the queued input, then the resume queued by
        // the launch, then the render.
        assertTrue(log("GameCoreLib").matches("(?s).*\ninit [^\n]*\ntouch 0 10.0,20.0\nkey 0 29 97\nresume\nrender frame \\d+"));
        frames(1);
        // The events ran once and were cleared, so a second frame repeats none.
        assertEquals(1, count("GameCoreLib", "touch"));
    }

    @Test
    public void pauseAndResumeReachEngineInFrame() throws Exception
    {
        launch(true);
        play(1);
        // The controller runs onPause and onResume, but their engine calls are only queued, so the
        // count still holds just the launch's resume.
        m_Controller.pause().resume();
        assertEquals(1, count("GameCoreLib", "resume"));
        frames(1);
        // One frame later, pause and resume arrive together just before that frame's render;
        // m_nFrames is GameCoreLib's running frame count.
        assertTrue(log("GameCoreLib").endsWith("render frame " + (GameCoreLib.m_nFrames-1) + "\npause\nresume\nrender frame " + GameCoreLib.m_nFrames));
    }

    private void assertStarted(String a_srAction, String a_srData)
    {
        // getNextStartedActivity removes the intent it returns, so each check consumes one, and
        // null means none is left.
        Intent intent=shadowOf(m_Activity).getNextStartedActivity();
        assertEquals(a_srAction + " " + a_srData, intent.getAction() + " " + intent.getDataString());
    }

    private void answerRateDialog(int a_nButton)
    {
        JProxy.rateDialog();
        // The dialog button's click reaches its listener through a posted message, so the main
        // looper is idled before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(a_nButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesRatingAndExit() throws Exception
    {
        launch(true);
        JProxy.showMoreGames("https://example.com/more");
        assertStarted(Intent.ACTION_VIEW, "https://example.com/more");
        JProxy.showPage("https://example.com/page");
        assertStarted(Intent.ACTION_VIEW, "https://example.com/page");
        JProxy.sendMail("player@example.com");
        assertStarted(Intent.ACTION_SENDTO, "mailto:player@example.com");
        JProxy.showDominiAppPage("com.example.other");
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.other");

        answerRateDialog(DialogInterface.BUTTON_NEGATIVE);
        // "No" starts nothing and leaves the app unrated.
        assertNull(shadowOf(m_Activity).getNextStartedActivity());
        assertFalse(JProxy.isAppRated());
        answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        // "Yes" opens the store page of this app's own package.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.quanevo.bfg.placeholder");
        assertTrue(JProxy.isAppRated());

        JProxy.ExitGame();
        assertTrue(m_Activity.isFinishing());
    }

    @Test
    public void unlockStateKeptOnlyWhenSaved() throws Exception
    {
        launch(true);
        JProxy.unlockGame();
        // A relaunch without saving reads the stored flag, which is still false.
        launch(true);
        assertFalse(JProxy.isUnlocked());
        JProxy.unlockGame();
        JProxy.saveUnlockState();
        launch(true);
        assertTrue(JProxy.isUnlocked());
        // resetPurchase clears the flag in memory.
        JProxy.resetPurchase();
        assertFalse(JProxy.isUnlocked());
    }

    @Test
    public void sleepTimerAndKeyboard() throws Exception
    {
        launch(true);
        JProxy.DisableSleepTimer();
        // The sleep timer is switched through the GL view's keep-screen-on flag.
        assertTrue(m_Activity.mView.getKeepScreenOn());
        JProxy.EnableSleepTimer();
        assertFalse(m_Activity.mView.getKeepScreenOn());

        InputMethodManager imm=(InputMethodManager) m_App.getSystemService(Context.INPUT_METHOD_SERVICE);
        JProxy.showVirtualKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // No view holds focus yet.
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Robolectric's activity reports the focused view only when told.
        shadowOf(m_Activity).setCurrentFocus(m_Activity.mView);
        JProxy.showVirtualKeyboard(true);
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
