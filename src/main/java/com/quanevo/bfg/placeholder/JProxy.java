/*
 * Static helpers that build storage paths for documents, resource packs and saved images, and
 * report device, locale and network state. They also pass purchase, ad, rating, mail, page, unlock
 * and keyboard requests on to the running GameActivity and its services. Two paths are cached in
 * static fields: the documents path once computed, and the external resources path once a storage
 * holding its pack file is found. The keep-screen-on and gallery calls are posted to the UI
 * thread.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.bfg.placeholder.ObbProvider.ObbProviderType;
import com.quanevo.bfg.placeholder.utils.ImageGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class JProxy
{
    /**
     * An empty string means the path has not been computed yet. The static block sets both fields
     * to "", so the isEmpty checks never meet null.
     */
    public static String m_srDocumentsPath;
    public static String m_srExternalResourcesPath;

    static {
        m_srDocumentsPath ="";
        m_srExternalResourcesPath ="";
    }

    class AdsType
    {
        public static final int Trailer=1;
        public static final int Banner=2;
        public static final int GameEndRegistered=3;
    }

    public static String getDocumentsPath()
    {
        // The path comes from the app's files directory on the first call and is reused
        // afterwards.
        if(!m_srDocumentsPath.isEmpty())
            return  m_srDocumentsPath;

        m_srDocumentsPath = App.getApp().getFilesDir().getAbsolutePath();
        return  m_srDocumentsPath;
    }

    /**
     * Builds the expansion file name as main.<version>.<package> plus a suffix. For a package
     * "a.b", non-INTERNAL_APK providers give "main.<version>.a.b.obb". For INTERNAL_APK every dot
     * becomes an underscore before the suffix is added, giving "main_<version>_a_b.jet". The
     * method returns "" if the package info lookup fails.
     */
    public static String getMainObbFileName()
    {
        String srOBB="";
        try
        {
            App app=App.getApp();
            PackageManager pckManager = app.getPackageManager();
            String strPackageName = app.getPackageName();
            PackageInfo pckInfo = pckManager.getPackageInfo( strPackageName, 0);
            int nVer=pckInfo.versionCode;


            String srRoot = "main";
            srRoot += ".";

            nVer = 44;
            srRoot+=Integer.toString(nVer);
            srRoot += ".";
            srRoot += strPackageName;

            String srSuffix=".obb";
            ObbProviderType providerType= ObbProvider.getObbProviderType();
            if(providerType==ObbProviderType.INTERNAL_APK)
            {
                srSuffix=".jet";
            }


            // The dots are replaced before srSuffix is appended, so ".jet" keeps its own dot.
            if(providerType==ObbProviderType.INTERNAL_APK)
            {
                srRoot=srRoot.replace('.','_');
            }

            srRoot += srSuffix;

            srOBB=srRoot;

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return srOBB;
    }

    /**
     * Returns the bare file name for INTERNAL_APK, and a full path under external storage's
     * android/obb/<package> for EXTERNAL and GOOGLE. For Play Asset Delivery it returns that
     * service's path list, and for any other type it returns "".
     */
    public static String getExternalResourcesPathMainObb()
    {
        String srResourcesARCLINK = "";

        ObbProviderType providerType= ObbProvider.getObbProviderType();

        if(providerType==ObbProviderType.INTERNAL_APK)
            srResourcesARCLINK=getMainObbFileName();
        else if( providerType==ObbProviderType.EXTERNAL || providerType==ObbProviderType.GOOGLE)
        {
            App app=App.getApp();
            String strName=getMainObbFileName();

            srResourcesARCLINK = Environment.getExternalStorageDirectory().toString()
                    + "/android/obb/"+ app.getPackageName()+"/"+strName;

        }
        else if(providerType==ObbProviderType.GOOGLE_PLAY_ASSET_DELIVERY)
        {
            srResourcesARCLINK = GameActivity.getGameActivity().getPlayAssetDeliveryService().getAssetsPathList();
        }

        return srResourcesARCLINK;
    }

    /**
     * Creates Pictures and then the game's folder inside it, one level per mkdir, and returns that
     * folder's path with a trailing slash. The returned path is the same whether or not the
     * directories could be created.
     */
    public static String getExternalImagesPath()
    {
        String srPictures = Environment.getExternalStorageDirectory().toString();
        File directory = new File(srPictures+"/Pictures");
        if(!directory.exists()){
            directory.mkdir();
        }

        File gamedir =  new File(srPictures+"/Pictures/Hidden - Romance 6");
        if(!gamedir.exists()){
            gamedir.mkdir();
        }

        srPictures+="/Pictures/Hidden - Romance 6";
        srPictures+="/";
        return srPictures;
    }

    public static void setImageToGallery(String file_path,  final byte [] a_Image, final int a_nImageSize)
    {

        final String filePath = file_path;

        // The write runs later on the UI thread with the same array reference, so any change the
        // caller makes to a_Image before then is what gets written.
        GameActivity.getGameActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                ImageGallery.setImageToGallery(filePath, a_Image, a_nImageSize);
            }
        });

    }

    public static boolean checkIfFileExist(String filePath)
    {
        File file = new File(filePath);

        // Directories return false, so only a non-directory entry counts as a file.
        if (file.exists() && !file.isDirectory()) {
            return true;
        }
        return false;
    }


    public static String getExternalResourcesPath()
    {

        // Only a successful search is cached. If no storage holds the pack, "" is returned and the
        // list is scanned again on the next call.
        if(!m_srExternalResourcesPath .isEmpty())
            return m_srExternalResourcesPath ;

        String strPackageName = App.getApp().getPackageName();

        List<StorageUtils.StorageInfo> lst = StorageUtils.getStorageList();

        // take the first storage whose obb folder holds the resource pack
        for (int i = 0; i < lst.size(); i++)
        {
            String srPath;
            // For a storage at /storage/sdcard1, this checks
            // /storage/sdcard1/android/obb/<package>/1024.pak.
            srPath = lst.get(i).path + "/android/obb/" + strPackageName;
            if (checkIfFileExist(srPath + "/1024.pak"))
            {
                m_srExternalResourcesPath =srPath;
                break;
            }
        }

        return m_srExternalResourcesPath ;
    }

    public static String getSystemInfo()
    {
        // Each entry starts with a newline, so the result is a header line followed by one line
        // per property.
        String srInfo="System info:";

        srInfo+="\nOS vendor: "+System.getProperty("java.vendor");
        srInfo+="\nOS vendor url: "+System.getProperty("java.vendor.url");
        srInfo+="\nOS name: "+System.getProperty("os.name");
        srInfo+="\nOS architecture: "+System.getProperty("os.arch");
        srInfo+="\nOS kernel version: "+System.getProperty("os.version")+" ("+Build.VERSION.INCREMENTAL+")";
        srInfo+="\nOS codename : "+Build.VERSION.CODENAME +" "+ Build.VERSION.RELEASE;
        srInfo+="\nOS API Level: "+ Build.VERSION.SDK_INT;
        srInfo+="\nManufacturer: "+Build.MANUFACTURER;
        srInfo+="\nDevice: "+Build.DEVICE;
        srInfo+="\nModel (Product): "+Build.MODEL+" ("+Build.PRODUCT+")";

        return srInfo;
    }

    public static AssetManager getAssetManager()
    {
        return GameActivity.getGameActivity().getAssets();
    }

    public static boolean hasConnection()
    {
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi is checked first, then mobile, then whatever network is active. Any one connected
        // network is enough, and missing network info is skipped.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    public static void showMoreGames(String a_srLink)
    {
        GameActivity.getGameActivity().showMoreGames(a_srLink);
    }

    public static void ExitGame()
    {
        GameActivity.getGameActivity().ExiGame();
    }

    public static void rateDialog()
    {
        GameActivity.getGameActivity().rateDialog();
    }

    public static void rateGame()
    {
        GameActivity.getGameActivity().rateApp();
    }

    public static void sendMail(String a_srAddress)
    {
        GameActivity.getGameActivity().sendMail(a_srAddress);
    }

    public static void showPage(String a_srURL)
    {
        GameActivity.getGameActivity().showPage(a_srURL);
    }

    public static void deUnlockGame()
    {
        GameActivity.getGameActivity().deUnlockGame();
    }

    public static String acceptAdsOffer(int a_AdType)
    {
        return GameActivity.getGameActivity().acceptAdsOffer(a_AdType);
    }

    public static void showDominiAppPage(String a_srPackage)
    {
        GameActivity.getGameActivity().showDominiAppPage(a_srPackage);
    }

    public static boolean isUnlocked()
    {
        return GameActivity.getGameActivity().m_bIsUnlocked;
    }

    public static boolean isAppRated()
    {
        return GameActivity.getGameActivity().isAppRated();
    }

    public static void unlockGame()
    {
        GameActivity.getGameActivity().unlockGame();
    }

    public static void saveUnlockState()
    {
        GameActivity.getGameActivity().saveUnlockState();
    }

    public static void resetPurchase()
    {
        // Same call as deUnlockGame.
        GameActivity.getGameActivity().deUnlockGame();
    }

    public static void requestPurchaseItemInfo(String a_srPurcheaseIDList)
    {
        // StringTokenizer drops empty tokens: "a;;b;" yields ["a","b"], and an empty string yields
        // an empty array. The names are requested as "inapp" items.
        StringTokenizer tokenizer = new StringTokenizer(a_srPurcheaseIDList, ";");
        List<String> resultItems = new ArrayList<String>(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens())
        {
            resultItems.add(tokenizer.nextToken());
        }

        String [] itemNames = resultItems.toArray(new String[resultItems.size()]);
        GameActivity.getGameActivity().getBillingService().requestDetails(itemNames, "inapp");
    }

    public static void startPurchaseItem(String a_srSKU, String a_srUserData, String a_srKey, String a_srSignature)
    {
        GameActivity.getGameActivity().getBillingService().purchase(a_srSKU, "");

    }

    public static void startPurchaseItem(String a_srSKU, String a_srUserData)
    {
        GameActivity.getGameActivity().getBillingService().purchase(a_srSKU, a_srUserData);
    }

    public static void consumePurchaseItem(String a_srPurcheaseToken)
    {
        // The billing service consumes by purchase token, not by SKU.
        GameActivity.getGameActivity().getBillingService().consume(a_srPurcheaseToken);
    }

    public static void showVideoAds()
    {
        GameActivity.getGameActivity().getVideoAdsManager().showVideoAds();
    }

    public static void showVideoAds(String a_srProvider)
    {
        // The provider string is passed through to the video ads manager unchanged.
        GameActivity.getGameActivity().getVideoAdsManager().showVideoAds(a_srProvider);
    }

    public static void loadInterstitialAds()
    {
        GameActivity.getGameActivity().getVideoAdsManager().loadInterstitialAds();
    }

    public static void showInterstitialAds(String a_srProvider)
    {
        GameActivity.getGameActivity().getVideoAdsManager().showInterstitialAds(a_srProvider);
    }

    public static void showInterstitialAds()
    {
        GameActivity.getGameActivity().getVideoAdsManager().showInterstitialAds();
    }


    public static void DisableSleepTimer()
    {
        // The keep-screen-on change is posted to the UI thread because it changes a view.
        // DisableSleepTimer sets the flag and EnableSleepTimer clears it.
        GameActivity.getGameActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                GameActivity.getGameActivity().mView.setKeepScreenOn(true);
            }
        });
    }

    public static void EnableSleepTimer()
    {
        GameActivity.getGameActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                GameActivity.getGameActivity().mView.setKeepScreenOn(false);
            }
        });
    }

    public static String getSystemLanguage() {

        // Returns only the default locale's language code, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static void ShowMoreGames()
    {
    }

    /**
     * Showing uses toggleSoftInput, which flips the keyboard's current state rather than only
     * opening it. Hiding needs a window token. A null a_bVisible throws on unboxing.
     */
    public static void showVirtualKeyboard(Boolean a_bVisible) {
        App app=App.getApp();

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(a_bVisible)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        else
        {
            // With no focused view, the game view gives the same window's token.
            View focus = GameActivity.getGameActivity().getCurrentFocus();
            if(focus == null)
                focus = GameActivity.getGameActivity().mView;
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
