package dot;

/**
 * The id of the current app session, stamped on each dot as sid.
 */
public interface SessionInfo {
    String getSessionId();
}
