/*
 * Before a download connection runs, applies the shared network policy to the chain's task and
 * then to the network, and only then executes the connection and returns its response.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import connection.Connection;
import download.DownloadChain;
import download.fetch.FetchInterceptors;

import java.io.IOException;

import core.DownloadEnvironment;

public class ReportingInterceptor implements FetchInterceptors.ConnectInterceptor {

  @NonNull @Override
  public Connection.Response connect(DownloadChain chain) throws IOException {
    // check the network conditions before executing the connection
    DownloadEnvironment.instance().networkPolicy().checkTask(chain.task());
    DownloadEnvironment.instance().networkPolicy().checkNetwork();
    // Not reached if either check throws; that exception passes to the caller.
    return chain.connection().execute();
  }
}
