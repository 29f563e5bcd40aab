package com.common.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the download code.
 */
public class FileUtil {

    /**
     * Deletes a file, or a folder with everything in it. A missing file is left alone.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks every entry of zipFile into destDir, creating the folders it needs. An entry whose
     * path leads outside destDir (such as "../x") is refused with an IOException before anything
     * is written.
     */
    public static void unZipFiles(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        String base = dest.getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(dest, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target directory: " + path);
                }
            }
            dest.mkdirs();
            entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The text of the file name in the folder the Boobuz apps share (CommonConstant
     * .getShareDataPath()); throws when it cannot be read.
     */
    public static StringBuilder readString(String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        java.io.Reader reader = new java.io.InputStreamReader(
                new java.io.FileInputStream(com.common.utils.CommonConstant.getShareDataPath() + name), "UTF-8");
        try {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
        } finally {
            reader.close();
        }
        return sb;
    }

    /**
     * Replaces the file name in the folder the Boobuz apps share with text.
     */
    public static void writeString(String name, String text) throws IOException {
        OutputStream os = new FileOutputStream(com.common.utils.CommonConstant.getShareDataPath() + name);
        try {
            os.write(text.getBytes("UTF-8"));
        } finally {
            os.close();
        }
    }
}
