/*
 * Helpers for local files: existence checks, stream copies, zip extraction from a file or an
 * asset, recursive deletion, text reading, extension stripping and bitmap saving. The checks and
 * deletes answer a null path with false, and readText and removeExtention answer null with null.
 * copyFile and unzipFile let I/O errors propagate, while unzipFileFromAsset and saveBitmap log
 * them and report failure through their return value.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers. */
public class FileUtils {
    /** True when the path names an existing file or folder. */
    public static boolean checkFile(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isExistFile(String path) {
        // Unlike checkFile, an existing folder gives false here.
        return checkFile(path) && new File(path).isFile();
    }

    public static boolean isExists(String path) {
        return checkFile(path);
    }

    /** Writes the stream to destPath (creating its folder), using buffer when one is given; closes the stream. */
    public static boolean copyFile(InputStream in, String destPath, byte[] buffer) throws IOException {
        // Returns false without reading or closing the stream when either argument is null.
        if (in == null || destPath == null) {
            return false;
        }
        File dest = new File(destPath);
        // getParentFile is null for a bare file name, which is then written relative to the
        // working directory.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        byte[] buf = buffer != null ? buffer : new byte[8192];
        // Binding in inside the try closes the caller's stream too, even when a read or write
        // throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return true;
    }

    /** Extracts the zip file into destDir. */
    public static void unzipFile(File zip, String destDir) throws IOException {
        unzip(new java.io.FileInputStream(zip), destDir);
    }

    /** Extracts an asset zip into destDir; unless override, a folder that exists already is kept. */
    public static boolean unzipFileFromAsset(Context context, String assetName, String destDir, boolean override) {
        File dir = new File(destDir);
        String[] children = dir.list();
        // dir.list() is null when destDir is missing or is not a folder, so extraction goes ahead
        // then; without override, a non-empty folder counts as already extracted.
        if (!override && children != null && children.length > 0) {
            return true;
        }
        try {
            unzip(context.getAssets().open(assetName), destDir);
            return true;
        } catch (IOException e) {
            BdLog.e(e);
            return false;
        }
    }

    private static void unzip(InputStream in, String destDir) throws IOException {
        File root = new File(destDir);
        root.mkdirs();
        // The trailing separator keeps a sibling from passing the prefix test: with root /data/a,
        // an entry resolving to /data/ab/x does not start with /data/a/.
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Entries whose resolved path lands outside destDir, such as a name beginning with
                // ../, are skipped.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before any entry for its folder, so the parents are
                // created for each file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive, so each entry is copied on its own.
                    while ((n = zis.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteDir(File dir) {
        return deleteFileOrDir(dir);
    }

    public static boolean deleteFileOrDir(String path) {
        return path != null && deleteFileOrDir(new File(path));
    }

    public static boolean deleteFileOrDir(File file) {
        // Returns false for a null or missing file.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse; children go first because a
        // folder must be empty to delete, and their results are ignored, so only the final delete
        // decides the return value.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete();
    }

    /** The file's text, or null when it can't be read. */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with a newline and the last line ending is dropped, so a file
                // holding a, CRLF, b, LF reads back as a, newline, b.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }

    /** The path without its file extension. */
    public static String removeExtention(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last separator: dir/clip.mp4 gives dir/clip, while a.b/clip
        // stays whole because its dot at index 1 lies before the separator at index 3.
        return dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
    }

    /** Writes the bitmap to dir/name and returns its path, or null on failure. */
    public static String saveBitmap(String dir, String name, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder is missing, opening the file throws
        // and the method returns null.
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when the bitmap can't be written in the given format, which
            // is reported as null.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            BdLog.e(e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
