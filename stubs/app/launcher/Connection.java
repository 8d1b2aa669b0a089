package app.launcher;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.internal.http2.ErrorCode;
import okio.Buffer;

/**
 * Stand-in for the parts of okhttp's Http2Connection that StreamResetTask reaches: its push
 * observer, its frame writer and its set of open push streams (private in the library).
 */
public class Connection {
    public final StreamWriter streamWriter;
    public final FrameWriter writer;
    public final Set<Integer> streams = new HashSet<>();

    public Connection(StreamWriter streamWriter, FrameWriter writer) {
        this.streamWriter = streamWriter;
        this.writer = writer;
    }

    /** Takes pushed data for a stream; true asks for the stream to be cancelled. */
    public interface StreamWriter {
        boolean writeStream(int streamId, Buffer source, int byteCount, boolean last) throws IOException;
    }

    public interface FrameWriter {
        void writeRstStream(int streamId, ErrorCode errorCode) throws IOException;
    }
}
