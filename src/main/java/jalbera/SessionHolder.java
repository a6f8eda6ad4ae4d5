package jalbera;

import android.text.TextUtils;

public class SessionHolder {

    public static SessionHolder instance;
    public String sessionId;

    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    /**
     * 每轮会话的Id
     */
    public String getSessionId() {
        // Never returns null, so callers always get a string.
        return sessionId == null ? "" : sessionId;
    }

    /**
     * Empty ids are ignored, so a set id is never cleared. Each accepted id is also passed to
     * DotReporter as the referrer.
     */
    public void setSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId))
            return;
        this.sessionId = sessionId;
        DotReporter.getInstance().setReferrer(sessionId);
    }

}
