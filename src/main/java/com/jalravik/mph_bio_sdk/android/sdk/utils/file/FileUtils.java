package com.jalravik.mph_bio_sdk.android.sdk.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * Returns null when the asset cannot be read.
	 */
	public static byte[] OpenAssetAsByteArray(Context context, String fileName) {

		try {

			InputStream ims = context.getResources().getAssets().open(fileName);

			final int MAX_BUFFSIZE = 1024;
			byte[] buffer = new byte[MAX_BUFFSIZE];

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			while (true) {

				// The loop stops as soon as available() reports 0, so it relies on the asset
				// stream reporting its remaining size.
				if (ims.available() <= 0)
					break;

				int readLength = ims.read(buffer);
				if (readLength == -1)
					break;

				byteArrayOutputStream.write(buffer, 0, readLength);
			}

			byte[] byteconfigFile = byteArrayOutputStream.toByteArray();
			ims.close();

			byteArrayOutputStream.close();
			return byteconfigFile;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true when the file already exists and overwrite is not forced, so true does not
	 * always mean the file was just written.
	 */
	public static boolean UnpackageAssetToSDCard(Context context,
			String assetPath, String sdCardPath, String fileName,
			boolean forceOverWrite) throws IllegalArgumentException {

		if (assetPath == null) {
			throw new IllegalArgumentException("localPath is null");
		}

		// Asset paths are relative, so a leading slash is removed and a trailing one is added
		// before the file name is appended.
		if (assetPath.startsWith("/"))
			assetPath = assetPath.replaceFirst("/", "");

		if (assetPath.endsWith("/") == false)
			assetPath = assetPath + "/";

		if (sdCardPath == null) {
			throw new IllegalArgumentException("sdCardPath is null");
		}

		// An absolute external-storage path is reduced to its relative part, because the storage
		// root is prepended again below.
		if (sdCardPath.contains(Environment.getExternalStorageDirectory()
				.getPath())) {
			sdCardPath = sdCardPath.replace(Environment
					.getExternalStorageDirectory().getPath(), "");
		}

		if (sdCardPath.startsWith("/") == false)
			sdCardPath = "/" + sdCardPath;

		if (sdCardPath.endsWith("/") == false)
			sdCardPath = sdCardPath + "/";

		if (fileName == null) {
			throw new IllegalArgumentException("fileName is null");
		}

		if (fileName.startsWith("/"))
			fileName = fileName.replaceFirst("/", "");

		try {

			final String sdCardFullPath = Environment
					.getExternalStorageDirectory().getPath() + sdCardPath;

			File directories = new File(sdCardFullPath);
			if (directories.exists() == false) {
				if (directories.mkdirs() == false)
					return false;
			}

			// Both paths now end in a slash, so plain concatenation yields a valid full file path.
			File unpackagedFile = new File(sdCardFullPath + fileName);
			if (unpackagedFile.exists()) {
				if (forceOverWrite == false) {
					return true;
				} else {

					if (unpackagedFile.delete() == false)
						return false;
				}
			}

			InputStream localStream = context
					.getAssets().open(assetPath + fileName);
			// The whole asset is read in a single call sized by available(); a short read returns
			// false.
			final int length = localStream.available();
			byte[] data = new byte[length];

			int dataRead = localStream.read(data);
			// On this early return the asset stream is left open.
			if (dataRead < length)
				return false;
			localStream.close();

			FileOutputStream sdcardStream = new FileOutputStream(
					unpackagedFile);
			sdcardStream.write(data);
			sdcardStream.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * Creates a folder if it does not exist
	 * 
	 * @param path Represents the folder absolute path.
	 * 
	 * @param folderName Represents the folder name.
	 */
	public static void createFolder(String path, String folderName) {
		try {
			if (folderName == null) {
				throw new IllegalArgumentException("Invalid folder name");
			}
			// The storage root is removed from the folder name so that it can be resolved under
			// the given path.
			if (folderName.contains(Environment.getExternalStorageDirectory()
					.toString())) {
				// replaceAll takes its first argument as a regular expression, so the storage path
				// is matched as a pattern.
				folderName = folderName.replaceAll(Environment
						.getExternalStorageDirectory().toString(), "");
				if (folderName.startsWith("/")) {
					folderName = folderName.replaceFirst("/", "");
				}
			}
			final File folder = new File(path, folderName);
			if (folder.exists() == false) {
				// The result of mkdirs is ignored, and any failure is swallowed by the catch
				// below.
				folder.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	/*
	 * Creates a new file + extension
	 * 
	 * @param data
	 * 
	 * @param format
	 * 
	 * @param quality
	 * 
	 * @param fileName Represents the file name.
	 */
	private static void dumpBitmap(Bitmap data, Bitmap.CompressFormat format,
			int quality, String fileName) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		data.compress(format, quality, outStream);
		dumpFile(outStream.toByteArray(), fileName);
	}

	/*
	 * Creates a new file + extension
	 * 
	 * @param data
	 * 
	 * @param format
	 * 
	 * @param fileName Represents the file name.
	 */
	public static void dumpBitmap(Bitmap data, Bitmap.CompressFormat format,
			String fileName) {
		// Quality 100 is the highest setting; lossless formats ignore it.
		dumpBitmap(data, format, 100, fileName);
	}

	/**
	 * Creates a new file with specific content
	 *
	 * @param content
	 *            Byte array with the file contents
	 * @param relativePath
	 *            String with the file path and name
	 * @throws IllegalArgumentException
	 */
	public static void dumpFile(byte[] content, String relativePath)
			throws IllegalArgumentException {
		if (relativePath == null) {
			throw new IllegalArgumentException("relativePath is null");
		}

		// A relative path resolves against the process working directory, not the app files
		// directory.
		File file = new File(relativePath);
		try {

			FileOutputStream fileoutstream = new FileOutputStream(file);
			BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
					fileoutstream);

			bufferedoutputstream.write(content);
			// The buffered stream is closed first so its buffer gets flushed
			bufferedoutputstream.close();
			fileoutstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void dumpTextFile(String path, String relativePath,
			String fileName, String data, boolean append)
			throws IllegalArgumentException {

		try {
			if (path == null) {
				throw new IllegalArgumentException("relativePath is null");
			}

			// A null relative path means the file is written directly in the base path.
			if (relativePath == null) {
				relativePath = "";
			} else if (relativePath.contains(Environment
					.getExternalStorageDirectory().toString())) {
				relativePath = relativePath.replaceAll(Environment
						.getExternalStorageDirectory().toString(), "");
				if (relativePath.startsWith("/")) {
					relativePath = relativePath.replaceFirst("/", "");
				}
			}

			final File folder = new File(path, relativePath);
			if (folder.exists() == false) {
				folder.mkdirs();
			}
			File file = new File(folder, fileName);

			// append chooses between adding to an existing file and truncating it.
			FileWriter fileWriter = new FileWriter(file, append);
			fileWriter.append(data);
			fileWriter.flush();
			fileWriter.close();

		} catch (IOException e) {
		}
	}

	/**
	 * Builds the path of a file in the files directory of the application
	 *
	 * @param ctx
	 *            Application context to be used to get the internal path of the
	 *            application
	 * @param name
	 *            String with the file name
	 * @return String that points to the internal application file path
	 */
	public static String getInternalFilePath(Context ctx, String name) {
		String packageDir = ctx.getFilesDir().getPath();
		// A trailing slash is added only when it is missing, which avoids a double separator.
		if (!packageDir.endsWith("/")) {
			packageDir += "/";
		}
		return packageDir + name;
	}

	/**
	 * Unpacks a file from the assets folder to the files directory of the
	 * application
	 *
	 * @param ctx
	 *            Application context to be used to get access to the asset file
	 * @param assetFile
	 *            String to get the file path where the asset is stored
	 * @param internalFile
	 *            String to give the file path where the asset should be stored
	 *            internally
	 * @return true if extraction is successful, false otherwise
	 */
	public static boolean unpackAssetToInternalStorage(Context ctx,
			String assetFile, String internalFile) {
		InputStream is;
		byte[] data;

		try {
			is = ctx.getAssets().open(assetFile);
			// Sized from available(), so the copy relies on the asset reporting its full length;
			// neither stream is closed here.
			data = new byte[is.available()];
			is.read(data);

			ctx.openFileOutput(internalFile, Context.MODE_PRIVATE).write(data);

			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
