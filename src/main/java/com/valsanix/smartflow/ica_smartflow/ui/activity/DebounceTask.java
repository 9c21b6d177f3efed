/*
 * When the timer fires on its own thread, posts a DebounceRunnable wrapping this task to the
 * activity's UI thread, where the address filter runs.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import java.util.TimerTask;

class DebounceTask extends TimerTask {
    final SearchBoxWatcher watcher;
    final String text;

    DebounceTask(final SearchBoxWatcher watcher, final String text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        watcher.activity.runOnUiThread(new DebounceRunnable(this));
    }
}
