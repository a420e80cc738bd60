/*
 * Process-wide queue that runs remote-image tasks one at a time. The head task is started with
 * LoaderHandler as its callback. Each message the task sends comes back through onTaskMessage,
 * which forwards the code to the handler the task named as its target and then re-examines the
 * queue head.
 */
package com.dratarel.riv;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class ImageLoader {
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_LOW = 0;
    private static volatile ImageLoader sInstance = null;
    private HashMap tasksById;
    private ArrayList queue;
    private Handler messageHandler;
    private Handler activeHandler;

    private ImageLoader() {
        this.queue = new ArrayList();
        this.tasksById = new HashMap();
        this.activeHandler = null;
        // LoaderHandler is built with Handler's no-argument constructor, which binds to the
        // calling thread's Looper. The first getInstance call must therefore come from a thread
        // that has one.
        this.messageHandler = new LoaderHandler(this);
    }

    public static ImageLoader getInstance() {
        return sInstance != null ? sInstance : (sInstance = new ImageLoader());
    }

    private synchronized void processQueue() {
        if (queue.size() > 0) {
            RemoteImageTask waitingTask = (RemoteImageTask) queue.get(0);
            // Status 0 starts the head task, status 2 drops it and moves on to the next one
            if (waitingTask.getStatus() == 0) {
                activeHandler = waitingTask.getTargetHandler();
                waitingTask.setCallbackHandler(messageHandler);
                waitingTask.start();
            } else if (waitingTask.getStatus() == 2) {
                RemoteImageTask removed = (RemoteImageTask) queue.remove(0);
                tasksById.remove(removed.getId());
                processQueue();
            }
        }
    }

    public final synchronized void onTaskMessage(int message) {
        if (activeHandler != null) {
            activeHandler.sendEmptyMessage(message);
        }
        processQueue();
    }

    public final synchronized void removeTask(RemoteImageTask task) {
        long id = task.getId();
        tasksById.remove(id);
        queue.remove(task);
    }
}
