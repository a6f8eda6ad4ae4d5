package admanager;

import app.ad.manager.AdManager;
import app.log2.OaidHelper;
import callbacks2.UserSession;

/**
 * Who the ad requests are made for: the signed-in user of the session the app gave AdManager.init, and the
 * device's advertising id.
 */
public class AdSession {

    /**
     * The ad user, or null before AdManager.init.
     */
    public static User getUser() {
        UserSession session = AdManager.getConfig();
        return session == null ? null : new User(session);
    }

    public static String getMdid() {
        return OaidHelper.getInstance().getOaid();
    }

    public static class User {
        private final UserSession session;

        User(UserSession session) {
            this.session = session;
        }

        public String getUid() {
            return session.getUid();
        }

        public String getToken() {
            return session.getToken();
        }

        /**
         * The platform name the app gave AdManager.init.
         */
        public String getAppName() {
            return AdManager.getPlatform();
        }

        /**
         * Test ads are never requested from this app.
         */
        public boolean isTestMode() {
            return false;
        }
    }
}
