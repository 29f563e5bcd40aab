package com.synoria.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The app's files on the device: users' avatars, the pictures saved to the gallery, the image
 * cache, and opening a file with another app.
 */
public class FileUtils {
	/** The authority of the app's FileProvider, which lends the app's own files to other apps. */
	public static final String FILE_PROVIDER_AUTHORITY = "com.synoria.booking.fileprovider";

	/**
	 * The content: address another app can read the app's file through (the file must lie in the
	 * app's files folders).
	 */
	public static Uri getShareUri(Context context, File file) {
		return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
	}

	/**
	 * The gallery folder pictures and videos are saved into (DCIM/boobuz), made when missing.
	 */
	public static String getDCIMPath() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "boobuz");
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/**
	 * Copies the picture, video or recording source to target and tells the gallery; false when it
	 * could not be copied.
	 */
	public static boolean saveImageOrVideo(File source, File target) {
		if (source == null || target == null || !source.isFile()) {
			return false;
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target));
		SynoriaApplication.getInstance().sendBroadcast(scan);
		return true;
	}

	/**
	 * Opens the file with an app that shows its type (by its extension).
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getShareUri(context, file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, name));
	}

	/**
	 * Where the avatar of the user is kept on the device.
	 */
	public static String getPath(long userId, Context context) {
		return Tools.getPhotoPath(context) + "avatar_" + userId + ".jpg";
	}

	public static String getUserHeaderNativePath(long userId) {
		return getPath(userId, SynoriaApplication.getInstance());
	}

	/**
	 * The size of the cached pictures and files, as text (for example "1.2 MB").
	 */
	public static String getCacheSize() {
		Context context = SynoriaApplication.getInstance();
		long size = sizeOf(new File(Tools.getPhotoPath(context))) + sizeOf(context.getCacheDir());
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * Deletes the cached pictures and files. Not on the main thread.
	 */
	public static void clearCache() {
		Context context = SynoriaApplication.getInstance();
		deleteContent(new File(Tools.getPhotoPath(context)));
		deleteContent(context.getCacheDir());
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			size += sizeOf(children[i]);
		}
		return size;
	}

	private static void deleteContent(File folder) {
		File[] children = folder == null ? null : folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				deleteContent(children[i]);
			}
			children[i].delete();
		}
	}
}
