/*
 * Runs BackgroundTask objects one at a time, in list order, through a process-wide singleton.
 * addRequest inserts or merges a task and then calls runFirst. runFirst starts the head task if it
 * has not run yet, or drops a finished head and tries the next one. QueueHandler is set as each
 * started task's handler and calls processQueue on every message, so the next check happens when
 * the running task posts to it. All list access goes through synchronized methods of the instance.
 */
package com.dratarel.common.calls;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public final class RequestQueue {
	
	//valid priorities
	public static final int PRIORITY_HIGH = 99;
	public static final int PRIORITY_LOW = 100;
	
	private static final String LOG_TAG = "RequestQueue";
	private Handler handler;
	private ArrayList requests;
	private static volatile RequestQueue sInstance = null;
		
	private RequestQueue() {
		requests = new ArrayList();
		handler = new QueueHandler(this);
	}

	public static RequestQueue getInstance() {
		if ( sInstance == null){
			sInstance = new RequestQueue();
		}
		return sInstance;
	}

	/*
	 * If any current request is being handled by the same method reuse it
	 */	
	public synchronized final void addRequest(BackgroundTask request, int priority) 
	{
		String methodName = request.getMethodName();
		boolean alreadyQueued = false;

		if ( this.requests.size() > 0 )
		{
			Iterator i = this.requests.iterator();
			while ( i.hasNext() )
			{
				if ( ((BackgroundTask) i.next()).getMethodName().equals(methodName) )
				{
					alreadyQueued = true;
					break;
				}
			}
		}

		// A task that is not a WSCaller and whose method name is already queued is not queued
		// again; it is attached as a listener to the matching queued tasks. WSCaller requests
		// always get their own entry.
		if ( alreadyQueued && !(request instanceof  WSCaller))
		{
			for (Object task : requests) {
				if ( ((BackgroundTask) task).getMethodName() == request.getMethodName() )
				{
					((BackgroundTask) task).addListener(request);
				}
			}
		}
		else
		{
			boolean addLast = ( this.requests.size() == 0 || priority == RequestQueue.PRIORITY_LOW);
			if (addLast)
			{
				this.requests.add(request);
			}
			else
			{
				// A high-priority task goes to index 1, right behind the head that may already be
				// running: with [A, B] queued, adding C gives [A, C, B]. Any priority other than
				// PRIORITY_LOW counts as high.
				this.requests.add(1, request);
			}
		}
		this.runFirst();
	}	
	
	//logging
	private synchronized void logQueue()
	{	
		 String LOG_TAG;
		 int i = 0;
		 Iterator iter;
		 
		 if ( this.requests.size() > 0){
			 iter = this.requests.iterator();
			 while (iter.hasNext()){
				 LOG_TAG = "Q("+i+")="+((BackgroundTask) iter.next()).getMethodName();
				 i++;
			 }
		 }	 
	}
	private synchronized void runFirst()
	{
		this.logQueue();
		if ( this.requests.size() > 0)
		{
			BackgroundTask task = (BackgroundTask) this.requests.get(0);
			
			// The head starts only when its own status is 0 and AsyncTask has never executed it,
			// because an AsyncTask can execute once. The handler is attached before execute so
			// that the task can post back to this queue.
			if ( task.currentStatus() == 0 && task.getStatus() == AsyncTask.Status.PENDING ){

				task.setHandler(this.handler);
				task.execute(null, null, null);
			}			
			else if( task.currentStatus() == 2 )
			{
				// A head with status 2 is removed and the check repeats on the new head; any other
				// status leaves the head in place.
				this.requests.remove(0);
				this.runFirst();
			}
		}
	}
	
	/**
	 * Removal does not call runFirst; the next start waits for the next addRequest or handler
	 * message.
	 */
	public synchronized final void removeRequest(BackgroundTask request)
	{
		this.requests.remove(request);
	}
	 
	 public synchronized final void processQueue() {
		 this.runFirst();
	 }
}
