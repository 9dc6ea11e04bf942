package com.quanevo.bfg.placeholder;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the store's asset delivery, which can't be had here: the packs it holds are the
 * folders under the app's files dir "assetpacks/".
 */
public class PlayAssetDeliveryService
{
    /** The packs' absolute paths joined with ";", "" when none. */
    public String getAssetsPathList()
    {
        File[] packs=new File(App.getApp().getFilesDir(), "assetpacks").listFiles(File::isDirectory);
        String srList="";
        if(packs==null)
            return srList;

        Arrays.sort(packs);
        for(File pack : packs)
            srList+=(srList.isEmpty() ? "" : ";") + pack.getAbsolutePath();
        return srList;
    }
}
