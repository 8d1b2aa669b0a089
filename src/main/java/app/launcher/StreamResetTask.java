package app.launcher;

import java.io.IOException;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.http2.ErrorCode;
import okio.Buffer;

public final class StreamResetTask extends Task {
    public final Connection connection;
    public final int streamId;
    public final Buffer source;
    public final int priority;
    public final boolean finished;

    public StreamResetTask(String str, boolean z, String str2, boolean z2, Connection connection, int i, Buffer flowSource, int i2, boolean z3) {
        super(str2, z2);
        this.connection = connection;
        this.streamId = i;
        this.source = flowSource;
        this.priority = i2;
        this.finished = z3;
    }

    @Override
    public long runOnce() {
        try {
            // If writeStream returns true, an RST_STREAM with CANCEL follows for the same stream.
            boolean z = this.connection.streamWriter.writeStream(this.streamId, this.source, this.priority, this.finished);
            if (z) {
                this.connection.writer.writeRstStream(this.streamId, ErrorCode.CANCEL);
            }
            // A reset or finished stream leaves the connection's map under the connection lock, so
            // other holders of that lock never see it half removed.
            if (z || this.finished) {
                synchronized (this.connection) {
                    this.connection.streams.remove(this.streamId);
                }
            }
        } catch (IOException e) {
        }
        // Returns -1L on every path, including after an IOException.
        return -1L;
    }
}
