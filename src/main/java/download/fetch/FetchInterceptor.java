/*
 * Acts in a download chain as both a connect step and a chunk-read step, delegating each to the
 * next step of the chain. Reading passes a failing IOException to the task's reportException
 * before rethrowing it. Connecting checks the task's interrupt flag before each attempt. On a
 * RetryException it calls resetForRetry and tries again, while any other IOException is reported
 * and rethrown.
 */
package download.fetch;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.core.exception.InterruptException;
import com.liulishuo.okdownload.core.exception.RetryException;

import bk.ConnectionOutputs;

import dk.DownloadChain;
import dk.DownloadTask;

import java.io.IOException;

public class FetchInterceptor implements FetchInterceptors.ConnectInterceptor,
        FetchInterceptors.ChunkReadInterceptor {

    @Override
    public long read(DownloadChain chain) throws IOException {
        try {
            return chain.fetchNext();
        } catch (IOException e) {
            //当前IO读取异常
            chain.getDownloadTask().reportException(e);
            throw e;
        }
    }

    @Override
    @NonNull
    public ConnectionOutputs.ConnectionResponse connect(DownloadChain chain) throws IOException {
        final DownloadTask task = chain.getDownloadTask();
        // There is no attempt limit here: the loop ends only by returning a response or by
        // throwing.
        while (true) {
            try {
                if (task.isInterrupted()) {
                    throw InterruptException.SIGNAL;
                }
                return chain.connectNext();
            } catch (IOException e) {
                // not retry exception
                if (!(e instanceof RetryException)) {
                    chain.getDownloadTask().reportException(e);
                    throw e;
                }

                //重置后重试
                chain.resetForRetry();
            }
        }
    }
}
