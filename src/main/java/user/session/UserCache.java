/*
 * Config store bound to the store name "user" through the superclass constructor.
 */
package user.session;

import store.ConfigStore;

public class UserCache extends ConfigStore {

    public static String cacheName = "user";

    public UserCache() {
        super(cacheName);
    }
}
