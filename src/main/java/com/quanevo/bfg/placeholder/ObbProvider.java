/*
 * Reads from the manifest, on every call, which source holds the game's main resource pack, so a
 * changed value takes effect at once; the tests rely on this.
 */
package com.quanevo.bfg.placeholder;

import android.content.pm.PackageManager;
import android.os.Bundle;

public class ObbProvider
{
    public enum ObbProviderType
    {
        INTERNAL_APK, EXTERNAL, GOOGLE, GOOGLE_PLAY_ASSET_DELIVERY
    }

    /** The build's choice: the manifest's application meta-data "obb_provider". */
    public static ObbProviderType getObbProviderType()
    {
        try
        {
            App app=App.getApp();
            Bundle meta=app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if(meta!=null)
                return ObbProviderType.valueOf(meta.getString("obb_provider", "INTERNAL_APK"));
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // Reached when the app has no meta-data at all or its info can't be found.
        return ObbProviderType.INTERNAL_APK;
    }
}
