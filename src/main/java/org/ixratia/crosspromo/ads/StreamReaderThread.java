/*
 * Thread that drains a stream line by line into output; read output only after the thread
 * finishes, since StringBuilder is not synchronized.
 */
package org.ixratia.crosspromo.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StreamReaderThread extends Thread {
    private final BufferedReader reader;
    final StringBuilder output;

    public StreamReaderThread(InputStream stream) {
        this.reader = new BufferedReader(new InputStreamReader(stream));
        this.output = new StringBuilder();
    }

    @Override
    public final void run() {
        String line;
        try {
            while ((line = this.reader.readLine()) != null) {
                // readLine drops line terminators, so a one-character separator is appended after
                // each line.
                this.output.append(line).append(new String(new byte[]{(byte) 10}, 0).intern());
            }
            this.reader.close();
        } catch (IOException e) {
        }
    }
}
