/*
 * Saves image bytes to a file path and, only when the write succeeds, asks the media scanner to
 * index the file so gallery apps list it.
 */
package com.quanevo.bfg.placeholder.utils;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.quanevo.bfg.placeholder.App;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGallery
{
    /** Writes the first a_nImageSize bytes to a_srPath and has the media scanner add the file. */
    public static void setImageToGallery(String a_srPath, byte[] a_Image, int a_nImageSize)
    {
        // The stream is closed before the scan starts. A missing parent folder makes the
        // constructor throw FileNotFoundException, an IOException, so the failure is logged and no
        // scan runs.
        try(FileOutputStream out=new FileOutputStream(a_srPath))
        {
            // A size of 2 for {1, 2, 3} writes {1, 2}.
            out.write(a_Image, 0, a_nImageSize);
        }catch (IOException e){
            Log.e("ImageGallery", "Cannot write " + a_srPath, e);
            return;
        }
        MediaScannerConnection.scanFile(App.getApp(), new String[]{a_srPath}, null, null);
    }
}
