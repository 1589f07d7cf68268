/*
 * Every lookup builds the same file name under two roots, the app files dir and external storage,
 * and checks or acts on both. Reads prefer the internal copy, deletes touch both places, and a
 * move brings an episode's mp3 from external storage inside. The permission helper must be given
 * an Activity, since it casts the context to one to request the permission on API 23 and above.
 */
package com.learning.esllearning.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Episode files live in a BBCLISTENING folder, in the app's files dir or on external storage,
 * the two places DownloadTask writes to.
 */
public class FileUtils {
    private static final String FOLDER = "BBCLISTENING";

    private static File getInternalFile(String fileName) {
        return new File(new File(AppController.getInstance().getContext().getFilesDir(), FOLDER), fileName);
    }

    private static File getExternalFile(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), FOLDER), fileName);
    }

    public static boolean checkFileExist(String fileName) {
        return getInternalFile(fileName).exists() || getExternalFile(fileName).exists();
    }

    public static boolean deleteFile(String fileName) {
        // Both deletes run before the results are combined, so a copy in each place is removed;
        // the result is true if either was.
        boolean internal = getInternalFile(fileName).delete();
        boolean external = getExternalFile(fileName).delete();
        return internal || external;
    }

    /**
     * Returns the text of the file, or "" when it is in neither folder.
     */
    public static String getFileContent(String fileName) {
        // Falls back to the external path without checking it; a missing file there makes
        // readAllBytes throw, which yields "".
        File file = getInternalFile(fileName).exists() ? getInternalFile(fileName) : getExternalFile(fileName);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void moveFromSDCardToInternal(String episodeId) throws IOException {
        File source = getExternalFile(episodeId + ".mp3");
        if (source.exists()) {
            File target = getInternalFile(episodeId + ".mp3");
            // The internal folder may not exist yet, and Files.move needs the parent in place; a
            // target that already exists makes the move throw FileAlreadyExistsException to the
            // caller.
            target.getParentFile().mkdirs();
            Files.move(source.toPath(), target.toPath());
        }
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Like Utils.isPermissionGranted, for WRITE_EXTERNAL_STORAGE: asks for it when missing and
     * returns false until it is granted.
     */
    public static boolean isStoragePermissionGranted(Context context) {
        // Below API 23 permissions are granted at install, so the result is true; request code 1
        // identifies the answer in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(AppController.getInstance().getContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }
}
