/*
 * Wraps a ListsDbAdapter in a Runnable whose run method calls importProposals on it.
 */
package com.dratarel.lists.model;

final class AdapterTask implements Runnable {
	
    final ListsDbAdapter adapter;
	
    AdapterTask(ListsDbAdapter adapter) {
        this.adapter = adapter;
    }
	
    public final void run() {
        adapter.importProposals();
    }
}
