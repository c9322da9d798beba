/*
 * A Writer wrapper that passes characters on to its target but keeps back the most recent one.
 * Across any sequence of writes, only the very last character is never forwarded. close and flush
 * forward only to the target and never release the held character.
 */
package com.dalvolin.report;

import java.io.IOException;
import java.io.Writer;

/**
 * 转发写入，但总是扣留最后一个字符不写出。
 */
final class LastCharWriter extends Writer {

    private final Writer target;
    /**
     * A one-character holding slot, allocated on the first non-empty write and reused after that.
     */
    private char[] pending;

    public LastCharWriter(Writer target) {
        this.target = target;
    }

    @Override
    public void close() throws IOException {
        this.target.close();
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        if (len > 0) {
            if (this.pending != null) {
                // The character held from the previous call is released first, which keeps the
                // output in order.
                this.target.write(this.pending);
            } else {
                this.pending = new char[1];
            }
            // Everything but this chunk's final character goes through; e.g. a 5-character chunk
            // forwards 4 and holds the 5th.
            this.target.write(cbuf, off, len - 1);
            this.pending[0] = cbuf[off + len - 1];
        }
    }

}
