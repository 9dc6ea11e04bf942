/*
 * Hosts the game in a GLSurfaceView whose GameViewRender receives the input queue and the engine
 * message queue built here. Touches, keys and lifecycle events raised on the UI thread therefore
 * reach GameCoreLib on the GL thread. onCreate then sends the renderer its ready signals:
 * analytics and more-games at once, resources after checkResources, and permission either at once
 * or from onRequestPermissionsResult. The other methods serve requests made through JProxy: they
 * open pages, mail or the store, ask for a rating, and keep the rated and unlocked flags in the
 * preferences file "game". The static instance and preferences let code without a reference reach
 * them.
 */
package com.quanevo.bfg.placeholder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quanevo.bfg.placeholder.ObbProvider.ObbProviderType;
import com.quanevo.bfg.placeholder.input.GameInputProcessor;

public class GameActivity extends Activity implements View.OnTouchListener, View.OnKeyListener
{
    private static GameActivity m_GameActivity;
    /**
     * Static, so other code and the tests read the same "game" file; each onCreate sets it again.
     */
    public static SharedPreferences m_SharedPreferences;

    public GLSurfaceView mView;
    public BillingService m_BillingService;
    /**
     * Held in memory only. unlockGame and deUnlockGame change it, saveUnlockState writes it under
     * "unlocked", and onCreate reads it back, so an unsaved unlock is lost on the next launch.
     */
    public boolean m_bIsUnlocked=false;
    GameViewRender m_GameViewRender;
    private GameInputProcessor m_GameInputProcessor;
    private GameNativeMsgProcessor m_GameNativeMsgProcessor;
    private VideoAdsManager m_VideoAdsManager;
    private PlayAssetDeliveryService m_PlayAssetDeliveryService;

    public static GameActivity getGameActivity()
    {
        return m_GameActivity;
    }

    @Override
    protected void onCreate(Bundle a_SavedState)
    {
        super.onCreate(a_SavedState);
        m_GameActivity=this;
        m_SharedPreferences=getSharedPreferences("game", MODE_PRIVATE);
        m_bIsUnlocked=m_SharedPreferences.getBoolean("unlocked", false);
        m_BillingService=new BillingService();
        m_VideoAdsManager=new VideoAdsManager();
        m_PlayAssetDeliveryService=new PlayAssetDeliveryService();

        m_GameInputProcessor=new GameInputProcessor();
        m_GameNativeMsgProcessor=new GameNativeMsgProcessor();
        m_GameViewRender=new GameViewRender();
        m_GameViewRender.SetGameViewInputProcessor(m_GameInputProcessor);
        m_GameViewRender.SetGameNativeMsgProcessor(m_GameNativeMsgProcessor);

        mView=new GLSurfaceView(this);
        // The GLES 2 context version has to be set before setRenderer, which starts the render
        // thread.
        mView.setEGLContextClientVersion(2);
        mView.setRenderer(m_GameViewRender);
        mView.setOnTouchListener(this);
        mView.setOnKeyListener(this);
        // Focus in touch mode plus requestFocus let the view receive key events, which onKey
        // forwards.
        mView.setFocusableInTouchMode(true);
        setContentView(mView);
        mView.requestFocus();

        // These calls are ready signals to the renderer; the tests show the engine's init held
        // back until both the resource and the permission signals have come.
        m_GameViewRender.onAnalyticsReady();
        // There is no more-games service to wait for.
        m_GameViewRender.setFlagMoreGamesShown();
        checkResources();

        // Below Android 6 the permission is granted at install, so the signal is sent at once;
        // otherwise the request with code 1 is answered in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
            m_GameViewRender.onPermissionReady();
        else
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Decides from the build's provider whether the main pack is present: always for INTERNAL_APK,
     * a non-empty pack list for asset delivery, an existing file at the path otherwise. When it is
     * not ready, the renderer never gets the resource signal and a toast names the path, which is
     * empty in the asset-delivery case.
     */
    private void checkResources()
    {
        ObbProviderType providerType=ObbProvider.getObbProviderType();
        String srPath=JProxy.getExternalResourcesPathMainObb();
        boolean bReady;
        if(providerType==ObbProviderType.INTERNAL_APK)
            bReady=true;    // the pack ships in the APK
        else if(providerType==ObbProviderType.GOOGLE_PLAY_ASSET_DELIVERY)
            bReady=!srPath.isEmpty();
        else
            bReady=JProxy.checkIfFileExist(srPath);

        if(bReady)
            m_GameViewRender.onResourcesReady();
        else
            Toast.makeText(this, "Game resources are missing: " + srPath, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int a_nRequestCode, String[] a_Permissions, int[] a_GrantResults)
    {
        // The request code is not checked and only the first result counts. A denial, or an empty
        // result from a cancelled request, sends nothing, so the engine keeps waiting for a later
        // grant.
        if(a_GrantResults.length>0 && a_GrantResults[0]==PackageManager.PERMISSION_GRANTED)
            m_GameViewRender.onPermissionReady();
    }

    public boolean onTouch(View a_View, MotionEvent a_Event)
    {
        // Only the masked action and the first pointer's position are queued; they reach the
        // engine on the next frame, not here. Returning true consumes the event.
        m_GameInputProcessor.addTouchEvent(a_Event.getActionMasked(), a_Event.getX(), a_Event.getY());
        return true;
    }

    public boolean onKey(View a_View, int a_nKeyCode, KeyEvent a_Event)
    {
        // getUnicodeChar gives the typed character, or 0 for keys without one; KEYCODE_A goes out
        // as "key 0 29 97". Returning true keeps every key, Back included, from the activity's
        // default handling.
        m_GameInputProcessor.addKeyEvent(a_Event.getAction(), a_nKeyCode, a_Event.getUnicodeChar());
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mView.onPause();
        // The GL thread is paused first and the engine's pause is only queued, so the engine hears
        // of it on the first frame drawn after the view resumes, as
        // pauseAndResumeReachEngineInFrame shows.
        m_GameNativeMsgProcessor.postMessage(new Runnable()
        {
            public void run()
            {
                GameCoreLib.onPause();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
        // This also runs during the first launch, so the first frame after init already carries a
        // resume.
        m_GameNativeMsgProcessor.postMessage(new Runnable()
        {
            public void run()
            {
                GameCoreLib.onResume();
            }
        });
    }

    public void showMoreGames(String a_srLink)
    {
        showPage(a_srLink);
    }

    public void showPage(String a_srURL)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(a_srURL)));
    }

    public void sendMail(String a_srAddress)
    {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + a_srAddress)));
    }

    public void showDominiAppPage(String a_srPackage)
    {
        showPage("market://details?id=" + a_srPackage);
    }

    public void rateApp()
    {
        showDominiAppPage(getPackageName());
        // The flag is set as soon as the store page is asked for, whether or not a rating is left;
        // apply changes it in memory at once and on disk later.
        m_SharedPreferences.edit().putBoolean("rated", true).apply();
    }

    public boolean isAppRated()
    {
        return m_SharedPreferences.getBoolean("rated", false);
    }

    public void rateDialog()
    {
        // Posted to the UI thread so that it can be asked for from another thread; "No" leaves the
        // rated flag unset.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                new AlertDialog.Builder(GameActivity.this)
                        .setMessage("Would you like to rate the game now?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface a_Dialog, int a_nWhich)
                            {
                                rateApp();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    public void ExiGame()
    {
        finish();
    }

    public void unlockGame()
    {
        m_bIsUnlocked=true;
    }

    public void deUnlockGame()
    {
        m_bIsUnlocked=false;
    }

    public void saveUnlockState()
    {
        m_SharedPreferences.edit().putBoolean("unlocked", m_bIsUnlocked).apply();
    }

    public String acceptAdsOffer(int a_nAdType)
    {
        return m_VideoAdsManager.acceptAdsOffer(a_nAdType);
    }

    public BillingService getBillingService()
    {
        return m_BillingService;
    }

    public VideoAdsManager getVideoAdsManager()
    {
        return m_VideoAdsManager;
    }

    public PlayAssetDeliveryService getPlayAssetDeliveryService()
    {
        return m_PlayAssetDeliveryService;
    }
}
