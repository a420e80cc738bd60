/*
 * Worker thread that takes ImageRequests from the shared QueueManager list, downloads each one
 * over HTTP, decodes it into a BitmapDrawable and hands the request to ImageManager.deliverImage.
 * run loops until the queue's stopped flag is set and waits on the list's monitor while the list
 * is empty; enqueue's notify wakes a waiting loader. Each loader owns its own HTTP client, which
 * uses the queue's timeout for both connect and read. The client's connection manager is shut down
 * when the loop ends.
 */
package com.dratarel.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class ImageLoader extends Thread {
	final QueueManager queue;
	private static final String LOG_TAG = "QueueManager.ImageLoader";
	private ImageLoader(QueueManager queueManager) {
		queue = queueManager;
		DefaultHttpClient tmp = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        // With the queue's default of 10000 ms, a connect or a stalled read gives up after 10
        // seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, queue.timeout);
        HttpConnectionParams.setSoTimeout(httpParams, queue.timeout);
        tmp.setParams(httpParams);
        tmp.setKeepAliveStrategy(new KeepAliveStrategy(this));
		httpClient = tmp;
	}

	ImageLoader(QueueManager queueManager, byte unused) {
		this(queueManager);
	}
	
	/**
	 * Holds the request being fetched and is null between requests.
	 */
	ImageRequest currentRequest = null;
	
	DefaultHttpClient httpClient;

	private Drawable fetchDrawable(String url) {
		Drawable result = null;
		HttpGet req = new HttpGet(url);
		if (queue.authorization != null)
			req.addHeader("Authorization", queue.authorization);
		InputStream is = null;
		HttpEntity entity = null;
		// m counts attempts. A non-200 status, an empty entity, an undecodable body or an
		// IOException each use one attempt, so a failure followed by a success still returns the
		// image.
		int m = 0;
		// up to two attempts until an image has been decoded
		while (result == null && m < 2) {
			try {
				HttpResponse resp = httpClient.execute(req);
				int status = resp.getStatusLine().getStatusCode(); 
				if (status == 200) {
					entity = resp.getEntity();
					if (entity != null) {
						is = entity.getContent();
						try {
				            BitmapFactory.Options options = new BitmapFactory.Options();
				            options.inDither = false;
				            options.inPurgeable = true; 
				            options.inInputShareable = true;
				            Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
					    	if (bmp != null) {
								result = new BitmapDrawable(bmp);
							}
						} catch (OutOfMemoryError e) {
							ImageManager.outOfMemoryProblem = true;
						}
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				req.abort();
				// After an IOException, the request is aborted and rebuilt with the auth header,
				// so the retry starts from a fresh request.
				req = new HttpGet(url);
				if (queue.authorization != null)
					req.addHeader("Authorization", queue.authorization);
			}
			finally {
				// Closing the stream and consuming the entity releases the connection, so the
				// client can reuse it under the keep-alive strategy.
				if(is != null) try {is.close();} catch(IOException e1){}
				if (entity != null) try {entity.consumeContent();} catch (IOException eee) {}
			}
			m++;
		}
		return result;
	}

	@Override
	public final void run() {

		while (!queue.stopped) {
			synchronized(queue.requests) {
				currentRequest = (ImageRequest)queue.requests.poll();
				try {
					// The poll and the wait run under the same lock as enqueue, so a notify cannot
					// slip in between the empty poll and the wait.
					if (currentRequest == null) queue.requests.wait();
					// wait here until an Item is enqueued
				} catch (InterruptedException e) { 
					// woken up without a request, poll again
				}
			}

			if (currentRequest != null) {
				Drawable result = 
					fetchDrawable(currentRequest.absoluteUrl ? currentRequest.url : ImageManager.prefixUrl + currentRequest.url);
				currentRequest.drawable = result;
				// Delivery happens even when result is null, so the owner can report the failure.
				queue.owner.deliverImage(currentRequest);
				currentRequest = null;
			}
		}
		try {
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {	}
	}
}
