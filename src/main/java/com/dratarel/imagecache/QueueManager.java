package com.dratarel.imagecache;

import java.util.LinkedList;

/**
 * Shared request queue served by five loader threads, which start as soon as the manager is
 * constructed.
 */
public final class QueueManager {

	private static final String LOG_TAG = "QueueManager";
	
	private static final int CONNECTION_RETRIES = 2;

	ImageManager owner;
	boolean stopped = false;
	LinkedList requests;
	String authorization; // will be passed in HTTP Header 
	int timeout = 10000; // time to wait for connection
	
	private static int THREAD_COUNT = 5; // number of loader threads
	
	private ImageLoader[] loaders; 
	
	public QueueManager(ImageManager owner) {
		this.owner = owner;
		// 1. Create a LinkedList where the images for loading are listed
		requests = new LinkedList();
		// Make loaders and start them
		loaders = new ImageLoader[THREAD_COUNT];
        for ( int l = 0; l < THREAD_COUNT; l++) {
            ImageLoader loader = new ImageLoader(this, (byte) 0);
            loader.setName ("Image Loader "+(l+1));
            loaders[l] = loader;
            loader.start();
        }
	}

	/**
	 * This method provides authentication information which will be passed
	 * in HTTP-Header when posting the image requests.
	 * @param user
	 * @param password
	 */
	public final void setCredentials(String user, String password) {
        // If either value is null, the Authorization header is dropped.
        if (user != null && password != null) {
            StringBuffer credentials = new StringBuffer(user);
            credentials.append(':').append(password);

            byte [] creds = credentials.toString().getBytes();
            credentials.setLength(0);
            credentials.append("Basic ");
            org.kobjects.base64.Base64.encode(creds, creds.length, credentials);
            // Line breaks are removed so the header value stays on one line.
            this.authorization = credentials.toString().replace("\r\n", "");
        } else {
        	this.authorization = null;
        }
	}

	/**
	 * returns whether an item was successfully enqueued or not
	 * @param request
	 * @param head if true, the request will be enqueued at the beginning of the queue,
	 *  otherwise at the end.
	 * @return
	 */
	public final boolean enqueue(ImageRequest request, boolean head) {
		// Adding and notify must happen under the lock the loaders wait on. Each request wakes one
		// waiting loader. Once stopped is set, requests are refused and false is returned.
		synchronized (requests) {
			if (!stopped) {
				if (head) requests.addFirst(request);
				else requests.addLast(request);	
				requests.notify();
				return true; // means an item was enqueued
			} else return false;
		}
	}

}
