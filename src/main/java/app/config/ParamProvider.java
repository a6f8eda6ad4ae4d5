/*
 * Supplies the user token, channel, app id and app secret; NetInitializer stores one
 * implementation.
 */
package app.config;

public interface ParamProvider {

    String getUserToken();

    String getChannel();

    String getAppId();

    String getAppSecret();

}
