/*
 * okhttp task that writes a buffered chunk of one HTTP/2 stream through the connection's stream
 * writer. If writeStream reports cancellation, it sends RST_STREAM with CANCEL.
 */
package app.launcher;

import java.io.IOException;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.http2.ErrorCode;
import okio.Buffer;

public final class StreamResetTask extends Task {
    public final Connection connection;
    public final int streamId;
    public final Buffer source;
    public final int byteCount;
    public final boolean finished;

    public StreamResetTask(String unusedName, boolean unusedCancelable, String name, boolean cancelable, Connection connection, int streamId, Buffer flowSource, int byteCount, boolean finished) {
        super(name, cancelable);
        this.connection = connection;
        this.streamId = streamId;
        this.source = flowSource;
        this.byteCount = byteCount;
        this.finished = finished;
    }

    @Override
    public long runOnce() {
        try {
            boolean cancel = this.connection.streamWriter.writeStream(this.streamId, this.source, this.byteCount, this.finished);
            if (cancel) {
                this.connection.writer.writeRstStream(this.streamId, ErrorCode.CANCEL);
            }
            // The stream leaves the connection's stream map on cancellation or when this write was
            // the final one, and the removal happens while holding the connection's lock.
            if (cancel || this.finished) {
                synchronized (this.connection) {
                    this.connection.streams.remove(this.streamId);
                }
            }
        } catch (IOException e) {
        }
        // Returning -1 tells the okhttp task queue not to run this task again.
        return -1L;
    }
}
