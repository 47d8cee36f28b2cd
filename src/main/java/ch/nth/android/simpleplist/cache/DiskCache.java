/*
 * Stores and reads strings as UTF-8 files under a folder inside the app's private files directory.
 * put creates that folder on first use and overwrites any earlier file of the same name. get reads
 * the whole file back into a String. Both methods pass their stream to close in a finally block,
 * so the stream is closed even when writing or reading throws.
 */
package ch.nth.android.simpleplist.cache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps one UTF-8 text file per name in a folder of the app's private files directory.
 */
public class DiskCache {

	private static final String TAG = DiskCache.class.getSimpleName();

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private File mDirectory;

	public DiskCache(Context context, String directory) {
		// Only builds the path. The folder itself is created later by put, so a get before any put
		// finds no file and returns null.
		mDirectory = new File(context.getFilesDir(), directory);
	}

	/**
	 * Failures are only logged.
	 */
	public void put(String fileName, String text) {
		// isDirectory is checked first so that mkdirs runs only when the folder is missing. mkdirs
		// returns false for an existing folder, which would otherwise abort every later put.
		if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
			Log.e(TAG, "put() - couldn't create " + mDirectory);
			return;
		}
		OutputStream out = null;
		try {
			// FileOutputStream without append truncates the file, so it holds only the latest
			// text.
			out = new FileOutputStream(new File(mDirectory, fileName));
			out.write(text.getBytes(UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "put() - IOException", e);
		} finally {
			close(out);
		}
	}

	/**
	 * Returns null when there is no such file or it can't be read.
	 */
	public String get(String fileName) {
		File file = new File(mDirectory, fileName);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns how many bytes it actually filled, so only that many are copied. -1
			// marks the end of the file.
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			return new String(bytes.toByteArray(), UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "get() - IOException", e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e(TAG, "close() - IOException", e);
			}
		}
	}

}
