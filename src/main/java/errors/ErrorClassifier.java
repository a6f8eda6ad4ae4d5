package errors;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Classifies a failed call's IOException with the network error codes the subscribers use
 * (6002 timeout, 6003 unknown host, 6004 connect, 6005 SSL, 6006 other IO).
 */
public class ErrorClassifier {
    public static int classify(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return 6002;
        } else if (e instanceof UnknownHostException) {
            return 6003;
        } else if (e instanceof ConnectException) {
            return 6004;
        } else if (e instanceof SSLException) {
            return 6005;
        }
        return 6006;
    }
}
