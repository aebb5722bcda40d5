package com.nhncorp.nelo2.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The log file of the "Wi-Fi only, keep in a file" send mode: events kept while off Wi-Fi, one JSON line each,
 * read back into the system queue (and the file removed) when the send thread starts.
 */
public class FileHandler {
    private final File file;
    private final LogQueue logQueue;

    public FileHandler(Context context, LogQueue logQueue, String host, String projectName) {
        this.file = new File(context.getFilesDir(), "nelo2_" + projectName + ".log");
        this.logQueue = logQueue;
    }

    public synchronized void fileRead(Transport.Handle handle) throws IOException {
        if (!file.exists()) {
            return;
        }
        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line; (line = reader.readLine()) != null; ) {
            NeloEvent event = new NeloEvent();
            event.savedJson = line;
            logQueue.sysPut(event);
        }
        reader.close();
        file.delete();
    }

    public synchronized void save(NeloEvent event, Transport.Handle handle) throws IOException {
        FileWriter writer = new FileWriter(file, true);
        writer.write(event.NeloEventToJSONString(handle) + "\n");
        writer.close();
    }
}
