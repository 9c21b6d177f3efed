package com.jalravik.mph_bio_sdk.android.sdk.msc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.BlockingQueue;

/**
 * Appends the lines put in the queue to folder/fileName until the thread is interrupted.
 */
public class LogFileWriterThread extends Thread {
    private final BlockingQueue<String> queue;
    private final File file;

    public LogFileWriterThread(BlockingQueue<String> queue, String folder, String fileName) {
        this.queue = queue;
        this.file = new File(folder, fileName);
    }

    @Override
    public void run() {
        // The file is opened in append mode, so text from earlier runs is kept; if it cannot be
        // opened, nothing is written and queued lines are never taken.
        try (Writer writer = new FileWriter(file, true)) {
            while (!isInterrupted()) {
                try {
                    // Lines are written exactly as queued, with no separator added, so each queued
                    // string must carry its own line end.
                    writer.write(queue.take());
                    // Lines already queued are written before the file is flushed.
                    String next;
                    while ((next = queue.poll()) != null) {
                        writer.write(next);
                    }
                    writer.flush();
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Lines still queued after the interrupt are written here and flushed when the writer
            // is closed.
            String rest;
            while ((rest = queue.poll()) != null) {
                writer.write(rest);
            }
        } catch (IOException e) {
            // the log file cannot be written; the capture goes on without it
        }
    }
}
