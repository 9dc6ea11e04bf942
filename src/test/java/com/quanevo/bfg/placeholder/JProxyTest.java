/*
 * Checks JProxy's static API, through which the engine asks about paths, device state, billing and
 * ads, against Robolectric's file system and shadows and the lines logged by the services.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

public class JProxyTest extends GameTest
{
    @Test
    public void resourcePackPathPerProvider() throws Exception
    {
        // The manifest's provider gives a bare pack file name built from the package.
        launch(true);
        assertEquals("main_44_com_quanevo_bfg_placeholder.jet", JProxy.getExternalResourcesPathMainObb());
        setObbProvider("GOOGLE");
        // GOOGLE gives the obb path under external storage, with the package as the folder and
        // inside the file name.
        assertEquals(Environment.getExternalStorageDirectory() + "/android/obb/com.quanevo.bfg.placeholder/main.44.com.quanevo.bfg.placeholder.obb",
                JProxy.getExternalResourcesPathMainObb());

        setObbProvider("GOOGLE_PLAY_ASSET_DELIVERY");
        // With no assetpacks folder listFiles gives null, so the list is "".
        assertEquals("", JProxy.getExternalResourcesPathMainObb());
        File packs=new File(m_App.getFilesDir(), "assetpacks");
        // b is created first, which shows that the list is sorted by path, not by creation order.
        new File(packs, "b").mkdirs();
        new File(packs, "a").mkdirs();
        assertEquals(packs + "/a;" + packs + "/b", JProxy.getExternalResourcesPathMainObb());
    }

    @Test
    public void externalResourcesPathIsTheStorageHoldingThePack() throws Exception
    {
        // No activity is launched, so this path needs only the App; with nothing in the package's
        // obb folder it is "".
        assertEquals("", JProxy.getExternalResourcesPath());
        File obb=new File(Environment.getExternalStorageDirectory(), "android/obb/com.quanevo.bfg.placeholder");
        obb.mkdirs();
        new File(obb, "1024.pak").createNewFile();
        // Once the folder holds a .pak file, the folder itself is returned.
        assertEquals(obb.getPath(), JProxy.getExternalResourcesPath());
    }

    @Test
    public void filesAndGallery() throws Exception
    {
        launch(true);
        assertEquals(m_App.getFilesDir().getAbsolutePath(), JProxy.getDocumentsPath());
        assertNotNull(JProxy.getAssetManager());
        String srImages=JProxy.getExternalImagesPath();
        assertTrue(new File(srImages).isDirectory());
        // checkIfFileExist is false for the images directory, so it answers true for files only.
        // The path ends in a separator, which the concatenations below rely on.
        assertFalse(JProxy.checkIfFileExist(srImages));

        // Only the first 2 of the 3 bytes are written.
        JProxy.setImageToGallery(srImages + "shot.png", new byte[]{1, 2, 3}, 2);
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(srImages + "shot.png").toPath()));
        assertTrue(JProxy.checkIfFileExist(srImages + "shot.png"));
        // The missing folder makes the write fail: the failure is logged and the file is never
        // scanned, so only the first path reaches the scanner.
        JProxy.setImageToGallery(srImages + "missing/shot.png", new byte[]{1}, 1);
        assertEquals(1, count("ImageGallery", "Cannot write"));
        assertEquals("[" + srImages + "shot.png]", ShadowMediaScannerConnection.getSavedPaths().toString());
    }

    @Test
    public void device()
    {
        // The runtime the tests run on reports API level 35 and the language en.
        assertTrue(JProxy.getSystemInfo().contains("\nOS API Level: 35\n"));
        assertEquals("en", JProxy.getSystemLanguage());
        // Robolectric's connectivity starts connected; removing wifi, mobile and the active
        // network makes hasConnection false.
        assertTrue(JProxy.hasConnection());
        ShadowConnectivityManager cm=shadowOf((ConnectivityManager) m_App.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setActiveNetworkInfo(null);
        assertFalse(JProxy.hasConnection());
    }

    @Test
    public void billingAnswersUnpaidAndAdsAnswerNone() throws Exception
    {
        launch(true);
        // Empty ids in "a;;b;" are dropped, and the rest are asked for as inapp details.
        JProxy.requestPurchaseItemInfo("a;;b;");
        JProxy.startPurchaseItem("full", "player");
        // The four-argument form reaches the same purchase with empty user data.
        JProxy.startPurchaseItem("full", "player", "key", "signature");
        JProxy.consumePurchaseItem("token");
        // No purchase goes through, so the game stays locked.
        assertFalse(JProxy.isUnlocked());
        assertEquals("details of [a, b] inapp: none\npurchase full (player): not paid\npurchase full (): not paid\nconsume token: nothing owned",
                log("BillingService"));

        // The log below shows Trailer reaching the ads manager as type 1.
        assertEquals("", JProxy.acceptAdsOffer(JProxy.AdsType.Trailer));
        JProxy.showVideoAds();
        JProxy.showVideoAds("net");
        JProxy.loadInterstitialAds();
        JProxy.showInterstitialAds();
        JProxy.showInterstitialAds("net");
        assertEquals("offer 1: no ads\nvideo: no ads\nvideo net: no ads\nload interstitial: no ads\ninterstitial: no ads\ninterstitial net: no ads",
                log("VideoAdsManager"));
    }
}
