/*
 * Static helpers that write bytes or text under the external storage directory, and copy or read
 * assets bundled with the application. Each method catches its own IOException and prints or logs
 * it. Where the method has a return value, failure shows as false or null instead of an exception.
 */
package com.jalravik.lkms.android.sdk.lkms_core.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class for file access utilities
 * 
 */
public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

    public static void DumpFile(byte[] data,String name) {
        // The name is appended to the storage path with no separator, so it must start with one,
        // e.g. "/out.bin" gives "<storage>/out.bin".
        File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + name);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(
                    fos);
            bos.write(data);
            bos.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void createTextFile(String path, String fileName, String jsonString) {
        try {
            // Unlike DumpFile, path is resolved as a child of the storage directory, and missing
            // directories are created before the file is opened.
            File root = new File(Environment.getExternalStorageDirectory(), path);
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, fileName);
            // FileWriter truncates an existing file, so jsonString replaces any earlier contents.
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(jsonString);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }
    
	public static boolean UnpackageAssetToSDCard(Context activity,String assetPath, String targetPath,
			String targetFile) {
		try {
			// targetPath and targetFile are joined by plain concatenation, so targetPath needs
			// both a leading and a trailing separator, e.g. "/app/" + "data.bin" gives
			// "<storage>/app/data.bin". The asset is opened as assetPath + targetFile.
			String baseFolder = Environment.getExternalStorageDirectory()
					.getPath() + targetPath;

			File outputDirectory = new File(baseFolder);
			if (!outputDirectory.exists()) {
				if (!outputDirectory.mkdirs()) {
					return false;
				}
			}

			File targetFileDescriptor = new File(baseFolder + targetFile);
			// If the file exists, deletes it
			if (targetFileDescriptor.exists()) {
				// An existing copy is deleted first so the asset always replaces it; if the delete
				// fails the method returns false before reading anything.
				if (!targetFileDescriptor.delete()) {
					return false;
				}
			}

			// Gets an InputStream on the asset file in the APK
			InputStream assetStream = activity.getAssets().open(
					assetPath + targetFile);
			// Computes its size
			int size = assetStream.available();
			// Allocates a buffer of the asset size
			byte[] buffer = new byte[size];
            // The buffer is sized from available(), and a single read must fill it. A short read
            // returns false before the output file is created.
            int read = assetStream.read(buffer);

			if (read < size) {
				return false; // Not all bytes have been read, we don't go
								// further
			}

			// Close the InputStream
			assetStream.close();

			// Now, open the outputStream
			FileOutputStream targetStream = new FileOutputStream(
					targetFileDescriptor);
			// Write the buffer in the output file
			targetStream.write(buffer);
			// Close the output stream
			targetStream.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true; // OK
	}

    public static byte[] OpenAssetAsByteArray(Context activity,String assetPath){
        try {
            InputStream inputStream = activity.getResources().getAssets().open(assetPath);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int length = 0;
            // Chunks of up to 1024 bytes are accumulated until available() reports zero or read
            // reaches end of stream.
            while (inputStream.available()> 0 && (length = inputStream.read(buffer))!= -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            byte[] binaryData = byteArrayOutputStream.toByteArray();
            inputStream.close();
            byteArrayOutputStream.close();
            return binaryData;
        } catch (IOException e) {
            e.printStackTrace();
            // Null means the asset could not be opened or read, so callers must check for it.
            return null;
        }
    }
}
