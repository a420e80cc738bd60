package com.dratarel.imagecache.ui;

import android.os.Handler;

import com.dratarel.common.calls.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image into its cache file, then messages the view's handler, which shows the file.
 * Tasks for the same URL share one download: the queue adds later ones as listeners.
 */
public final class ImageDownloadTask extends BackgroundTask {

	private final String remoteUrl;
	private final String localPath;
	public final SoftReference<Handler> downloadHandlerRef;

	public ImageDownloadTask(String remoteUrl, String localPath, Handler handler) {
		this.remoteUrl = remoteUrl;
		this.localPath = localPath;
		this.downloadHandlerRef = new SoftReference<Handler>(handler);
	}

	@Override
	public final void performWork() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
			try {
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Written to a side file first, so a broken download never shows as the image.
					File file = new File(localPath);
					File part = new File(localPath + ".part");
					file.getParentFile().mkdirs();
					InputStream in = connection.getInputStream();
					try {
						OutputStream out = new FileOutputStream(part);
						try {
							byte[] buffer = new byte[8192];
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
							}
						} finally {
							out.close();
						}
						part.renameTo(file);
					} finally {
						part.delete();
						in.close();
					}
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
		}
		Handler handler = downloadHandlerRef.get();
		if (handler != null) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final String getMethodName() {
		return remoteUrl;
	}
}
