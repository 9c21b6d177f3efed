/*
 * Runs on the UI thread, handing the task's text and its watcher's activity to the watcher's
 * adapter for address filtering.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

class DebounceRunnable implements Runnable {
    final DebounceTask task;

    DebounceRunnable(final DebounceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.watcher.adapter.startAddressFilter(task.text, task.watcher.activity);
    }
}
