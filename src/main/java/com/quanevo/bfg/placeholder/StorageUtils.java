/*
 * Lists storage roots: the primary external storage first, then each root found by trimming the
 * app folders from getExternalFilesDirs, leaving out any that equals the primary.
 */
package com.quanevo.bfg.placeholder;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils
{
    public static class StorageInfo
    {
        public final String path;

        StorageInfo(String a_srPath)
        {
            path=a_srPath;
        }
    }

    /** The primary external storage first, then the other storages the device reports. */
    public static List<StorageInfo> getStorageList()
    {
        List<StorageInfo> lst=new ArrayList<StorageInfo>();
        String srPrimary=Environment.getExternalStorageDirectory().getAbsolutePath();
        lst.add(new StorageInfo(srPrimary));

        for(File dir : App.getApp().getExternalFilesDirs(null))
        {
            // Null entries stand for storage that is not mounted now.
            if(dir==null)
                continue;
            // An app folder such as <storage>/Android/data/<package>/files gives <storage>.
            String srPath=dir.getAbsolutePath();
            // "/storage/ABCD-1234/Android/data/pkg/files" gives index 18 and is cut to
            // "/storage/ABCD-1234". A folder under "/storage/emulated/0" trims to the primary and
            // is skipped. A path without "/Android/", or one where it sits at index 0, is kept
            // whole.
            int nCut=srPath.indexOf("/Android/");
            if(nCut>0)
                srPath=srPath.substring(0, nCut);
            if(!srPath.equals(srPrimary))
                lst.add(new StorageInfo(srPath));
        }
        return lst;
    }
}
