/*
 * Keeps the app's working folders on external storage and offers small file helpers. Each folder
 * path is the external storage directory followed directly by ROOT_DIR_NAME and a subfolder name,
 * with no separator added, so any slashes must come from the AppConstants values copied in the
 * static block. The get...Dir methods create their folder on demand and return its path. The copy
 * helpers log failures instead of throwing, and the delete and clear helpers walk folders depth
 * first.
 */
package com.BelreFen.VideoMaker.WithMusic.ffmpeg;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.BelreFen.VideoMaker.WithMusic.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Set once in the static block at the end of the class, from AppConstants, before any method
     * here can run.
     */
    public static final String ROOT_DIR_NAME;
    public static final String IMAGES_DIR_NAME;
    public static final String IMAGES_TMP_DIR_NAME;
    public static final String FRAMES_DIR_NAME;
    public static final String VIDEO_TMP_DIR_NAME;
    public static final String EFFECTS_DIR_NAME;
    public static final String MY_VIDEOS_DIR_NAME;

    public static void createAppDirs() {
        // mkdirs also creates ROOT_DIR_NAME and any other missing parents. Its result is ignored,
        // so a folder that can't be made is skipped without notice.
        String[] appDirectories = new String[]{IMAGES_DIR_NAME, IMAGES_TMP_DIR_NAME, VIDEO_TMP_DIR_NAME, MY_VIDEOS_DIR_NAME, EFFECTS_DIR_NAME, FRAMES_DIR_NAME};
        int count = appDirectories.length;

        for (int i = 0; i < count; ++i) {
            String value = appDirectories[i];
            File appDir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + value);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }

    }

    public static void copyAssetToFile(Context context, String assetPath, String filePath) {
        AssetManager assetManager = context.getAssets();

        // try-with-resources closes both streams even when the copy fails. An IOException is only
        // logged, so callers get no signal that filePath is incomplete or missing.
        try (InputStream inputStream = assetManager.open(assetPath);
             OutputStream outputStream = new FileOutputStream(filePath)) {
            copyStream(inputStream, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filePath, e);
        }

    }

    public static void deleteRecursively(File file) {
        // Null or missing files are ignored, and so is anything not writable. An unwritable folder
        // is skipped whole, children included.
        if (file != null && file.canWrite() && file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null if the folder can't be read, in which case only the
                // delete below is tried.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File f : children) {
                        deleteRecursively(f);
                    }
                }
            }

            // Runs after the children because File.delete only removes an empty folder. If a child
            // remains, this delete returns false and that is ignored.
            file.delete();
        }

    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only len bytes because a read
        // may fill just part of buf.
        byte[] buf = new byte[1024];

        while (true) {
            int len = inputStream.read(buf);
            if (len == -1) {
                return;
            }

            outputStream.write(buf, 0, len);
        }
    }

    public static void deleteRecursively(String filePath) {
        // Null or empty paths do nothing.
        if (!TextUtils.isEmpty(filePath)) {
            deleteRecursively(new File(filePath));
        }

    }

    public static void copyFile(String fileFrom, String fileTo) {
        // Same chunked copy as copyStream. Any exception, including a missing source, is logged
        // and the method returns normally.
        try (InputStream in = new FileInputStream(fileFrom);
             OutputStream out = new FileOutputStream(fileTo)) {

            int read;
            byte[] buffer = new byte[1024];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    public static String getEffectsDir() {
        // mkdir creates only the last folder, so it fails when the root folder is absent, as
        // before createAppDirs. The path is returned either way.
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + EFFECTS_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + EFFECTS_DIR_NAME;
    }

    /** Deletes the contents of a directory but keeps the directory itself. */
    public static void clearDirectory(File dir) {
        // Each child goes through deleteRecursively, so unwritable entries inside are left in
        // place.
        if (dir != null && dir.canWrite() && dir.exists() && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File f : children) {
                    deleteRecursively(f);
                }
            }
        }

    }

    public static void clearDirectory(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            clearDirectory(new File(dirPath));
        }

    }

    public static String getFramesDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + FRAMES_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + FRAMES_DIR_NAME;
    }

    public static String getFileExtension(String fileName) {
        // "clip.mp4" gives "mp4" and "a.tar.gz" gives "gz". ".nomedia" and "noext" both
        // give "", because only a dot after position 0 counts. A null name throws.
        int index = fileName.lastIndexOf('.');
        return index > 0 ? fileName.substring(index + 1) : "";
    }

    public static String getImagesDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + IMAGES_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + IMAGES_DIR_NAME;
    }

    public static String getImagesTmpDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + IMAGES_TMP_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + IMAGES_TMP_DIR_NAME;
    }

    public static String getMyVideosDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + MY_VIDEOS_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + MY_VIDEOS_DIR_NAME;
    }

    /**
     * As in the other folder getters, the returned string is rebuilt from Environment rather than
     * read from dir.
     */
    public static String getVideoTmpDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + VIDEO_TMP_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return Environment.getExternalStorageDirectory() + ROOT_DIR_NAME + VIDEO_TMP_DIR_NAME;
    }

    static {
        ROOT_DIR_NAME = AppConstants.APP_FOLDER;
        IMAGES_DIR_NAME = AppConstants.IMAGES_FOLDER;
        IMAGES_TMP_DIR_NAME = AppConstants.IMAGES_TMP_FOLDER;
        FRAMES_DIR_NAME = AppConstants.FRAMES_FOLDER;
        VIDEO_TMP_DIR_NAME = AppConstants.VIDEO_TMP_FOLDER;
        EFFECTS_DIR_NAME = AppConstants.EFFECTS_FOLDER;
        MY_VIDEOS_DIR_NAME = AppConstants.MY_VIDEOS_FOLDER;
    }
}
