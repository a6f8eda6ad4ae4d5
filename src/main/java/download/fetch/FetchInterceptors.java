package download.fetch;

import androidx.annotation.NonNull;

import bk.ConnectionOutputs;

import dk.DownloadChain;

import java.io.IOException;

/**
 * Two interceptor roles in a download chain: one opens the connection, the other reads one chunk
 * and returns its byte count, or -1 at end of stream.
 */
public interface FetchInterceptors {
    /**
     * 用于拦截网络请求，返回ConnectionResponse
     */
    interface ConnectInterceptor {
        /**
         * 负责网络请求并返回ConnectionResponse
         *
         * @param chain 下载链
         * @return ConnectionResponse
         * @throws IOException RetryException 或者其他网络异常
         */
        @NonNull
        ConnectionOutputs.ConnectionResponse connect(DownloadChain chain) throws IOException;
    }

    /**
     * 读取数据的拦截器
     */
    interface ChunkReadInterceptor {
        /**
         * 读取返回的网络byte
         *
         * @param chain 下载链
         * @return 本次分片的长度(已经下载的字节数, -1=>EOF)
         * @throws IOException 包括InterruptException
         */
        long read(DownloadChain chain) throws IOException;
    }
}
