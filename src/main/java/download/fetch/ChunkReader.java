package download.fetch;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.core.exception.InterruptException;

import dk.DownloadChain;

import ek.BlockWriter;

import java.io.IOException;
import java.io.InputStream;

import wj.DownloadEnvironment;
import wj.DownloadInfo2;

/**
 * A classic interceptor, which is responsible for fetching data from connection and writing it
 * into store.
 */
public class ChunkReader implements FetchInterceptors.ChunkReadInterceptor {

    /**
     * The target {@link BlockWriter} able to write the data into store.
     */
    public final BlockWriter blockWriter;

    public final int blockIndex;

    public final DownloadInfo2 info;
    /**
     * The input-stream (connection)
     */
    public final InputStream inputStream;

    /**
     * The temporary buffer used for store the data from connection.
     */
    public final byte[] buffer;

    public final ck.FlushPolicy flushDecider;

    public ChunkReader(int blockIndex, @NonNull InputStream inputStream,
                       @NonNull BlockWriter blockWriter, DownloadInfo2 info) {
        this.blockIndex = blockIndex;
        this.inputStream = inputStream;
        // The buffer is sized once and reused by every read, so only the first bytesRead bytes are
        // valid after each call.
        buffer = new byte[info.getBufferSize()];
        this.blockWriter = blockWriter;

        this.info = info;
        flushDecider = DownloadEnvironment.get().flushPolicy();
    }

    /**
     * Checks for interruption before every read, so a cancelled task stops within one buffer. On
     * end of stream it returns -1 without writing or counting anything.
     */
    @Override
    public long read(DownloadChain chain) throws IOException {
        if (chain.getDownloadTask().isInterrupted()) {
            throw InterruptException.SIGNAL;
        }

        DownloadEnvironment.get().readGuard().check(chain.getTarget());

        final int bytesRead = inputStream.read(buffer);
        if (bytesRead == -1) {
            return bytesRead;
        }

        // Writes exactly bytesRead bytes, which can be fewer than the buffer length.
        blockWriter.write(blockIndex, buffer, bytesRead);

        // count read bytes
        chain.addReadBytes(bytesRead);

        // flush chain progress
        if (flushDecider.shouldFlush(info)) {
            // The flush policy decides per chunk whether progress is persisted.
            chain.flushProgress();
        }

        return bytesRead;
    }
}
