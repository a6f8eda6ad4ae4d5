package dot;

import java.util.UUID;

/**
 * Starts a new session each time the app comes to the foreground; dots made until the next one
 * carry its id.
 */
public class DispatchLifecycle implements LifecycleListener, SessionInfo {

    public volatile String sessionId = newSessionId();

    private static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onForeground() {
        sessionId = newSessionId();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRelease() {
    }
}
