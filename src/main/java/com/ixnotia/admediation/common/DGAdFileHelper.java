package com.ixnotia.admediation.common;

import android.content.Context;

import java.io.File;

/**
 * Paths of the mediation's files in the app's private files folder.
 */
public class DGAdFileHelper {
    public static String getFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }
}
