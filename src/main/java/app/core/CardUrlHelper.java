/*
 * Builds a portal web page URL and keeps a phone number's server sign and timestamp fresh in
 * CardCache. buildUrl picks a stored or built-in base and appends a src marker chosen by
 * includeSrc. For a valid account with a known phone number it also appends that number, encrypted
 * and hex-encoded, plus the channel. In every other case, and on any error, it returns
 * buildFallbackUrl. refreshCache queries the server for a number at most once per cache period.
 */
package app.core;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

import app.protocol.AccountInfo;
import app.protocol.AppEnv;
import app.protocol.ConfigKeys;
import app.protocol.PhoneNumberRequest;
import app.protocol.ProtocolStruct;
import app.protocol.SignedResponse;

import tmsdk.common.lib.TccCryptor;

public final class CardUrlHelper {

    /**
     * Reverses the form written in buildUrl: the hex text becomes bytes, is decrypted with the
     * fixed key, and the plaintext bytes are read with the platform charset.
     */
    public static String decryptString(String encryptedHex) {
        String key = "<XTEL_CRYPT_KEY>";
        return new String(TccCryptor.decrypt(TextUtil.hexToBytes(encryptedHex), key.getBytes()));
    }

    public static String buildUrl(AccountInfo state, boolean includeSrc) {
        try {
            PreferenceBackend prefs = ServiceLocator.getService(CacheServiceKey.class).getPreferences();
            // Preferences win; the kc_channel app config is used only when the stored channel is
            // empty, and if both are empty no sdi_from parameter is added.
            String channel = prefs.getString5(ConfigKeys.Keys.CHANNEL);
            if (TextUtils.isEmpty(channel)) {
                channel = AppEnv.getConfig("kc_channel");
            }

            PreferenceBackend prefs2 = ServiceLocator.getService(CacheServiceKey.class).getPreferences();
            String cardUrl = prefs2.getString4(ConfigKeys.Keys.CARD_URL, null);
            // The stored URL is kept only when it is non-empty, isDateInFuture accepts it, and the
            // stored expiry parses to a moment after now; failing any one of these, the built-in
            // base is used.
            if (TextUtils.isEmpty(cardUrl)
                    || !isDateInFuture(cardUrl)
                    || !isDateInFuture(ServiceLocator.getService(CacheServiceKey.class).getPreferences().getString4(ConfigKeys.Keys.CARD_URL_EXPIRE, null))) {
                cardUrl = "https://portal.example/activity/personal/index.html#/?logintype=1&j=1";
            }

            String url = includeSrc ? (cardUrl + "&src=76_1") : (cardUrl + "&src=76_1_u");

            if (state != null && state.valid) {
                String phone = null;
                try {
                    // A failed decryption is ignored, so the plain phone field below can still
                    // supply the number, and a non-empty plain value overrides a decrypted one.
                    if (state.encryptedPhone != null) {
                        phone = new String(TccCryptor.decrypt(TextUtil.stringToBytes(state.encryptedPhone), null));
                    }
                } catch (Throwable ignored) {
                }
                if (!TextUtils.isEmpty(state.phone)) {
                    phone = state.phone;
                }
                if (!TextUtils.isEmpty(phone)) {
                    // The number is encrypted with the fixed key and hex-encoded so it can travel
                    // as a URL parameter; decryptString reverses this.
                    String encryptedPhone = TextUtil.bytesToHex(TccCryptor.encrypt(phone.getBytes(), "<XTEL_CRYPT_KEY>"
                            .getBytes()));
                    url = url + "&xtel=" + encryptedPhone;
                    if (!TextUtils.isEmpty(channel)) {
                        url = url + "&sdi_from=" + channel;
                    }
                    return url;
                }
            }
            // Reached for a null or invalid account, or when neither phone source produced a
            // number.
            return buildFallbackUrl(includeSrc);
        } catch (Throwable e) {
            Logger.error("uctool", e);
        }
        return buildFallbackUrl(includeSrc);
    }

    public static String buildUrlFromCache(boolean includeSrc) {
        KingCardManager.getInstance();
        AccountInfo state = KingCardManager.getCachedState();
        return buildUrl(state, includeSrc);
    }

    public static void refreshCache(final String phone, final Runnable callback) {
        // Numbers shorter than 11 characters skip the query and only run the callback.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            callback.run();
            return;
        }

        // cacheTime is in seconds (default 3600) but compared in milliseconds: with the default, a
        // number queried 1,800,000 ms ago is under 3,600,000 ms, so nothing is sent and the
        // callback runs at once.
        long cacheTime = ServiceLocator.getService(CacheServiceKey.class).getPreferences().getLong3(ConfigKeys.Keys.CACHE_SECONDS, 3600L);
        long now = System.currentTimeMillis();
        CardCache.initializer.ensureInit();
        long lastQueryTime = CardCache.getQueryTime(phone);
        if (now - lastQueryTime >= 1000 * cacheTime) {
            PhoneNumberRequest request = new PhoneNumberRequest();
            request.phoneNum = phone;
            try {
                ServiceLocator.getService(CoreService.class).request(1157, request, new SignedResponse(), 0, new ResponseCallback() {
                    @Override
                    public final void onResult(int cmd, int returnCode, int serverCode, ProtocolStruct response) {
                        // Only a successful SignedResponse updates the cache; otherwise the query
                        // time stays old and the next call asks again.
                        if (returnCode == 0 && response != null && (response instanceof SignedResponse)) {
                            SignedResponse signedResp = (SignedResponse) response;
                            CardCache.initializer.ensureInit();
                            CardCache.setSign(phone, signedResp.sign);
                            CardCache.initializer.ensureInit();
                            CardCache.setTimeStamp(phone, signedResp.timeStamp);
                            CardCache.initializer.ensureInit();
                            CardCache.setQueryTime(phone, System.currentTimeMillis());
                        }
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
                return;
            } catch (Throwable t) {
                callback.run();
                return;
            }
        }
        callback.run();
    }

    /**
     * Same base-URL choice as buildUrl with its own stored URL, expiry and default, followed by
     * the src marker and, when available, the channel.
     */
    public static String buildFallbackUrl(boolean includeSrc) {
        String url = ServiceLocator.getService(CacheServiceKey.class).getPreferences().getString4(ConfigKeys.Keys.FALLBACK_URL, null);
        if (TextUtils.isEmpty(url)
                || !isDateInFuture(url)
                || !isDateInFuture(ServiceLocator.getService(CacheServiceKey.class).getPreferences().getString4(ConfigKeys.Keys.FALLBACK_URL_EXPIRE, null))) {
            url = "https://portal.example/activity/personal/index.html#/?logintype=2&j=1";
        }

        try {
            url = includeSrc ? (url + "&src=76_1") : (url + "&src=76_1_u");
            String channel = ServiceLocator.getService(CacheServiceKey.class).getPreferences().getString5(ConfigKeys.Keys.CHANNEL);
            if (TextUtils.isEmpty(channel)) {
                channel = AppEnv.getConfig("kc_channel");
            }
            if (!TextUtils.isEmpty(channel)) {
                url = url + "&sdi_from=" + channel;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Parses leading yyyy/MM/dd text in the local time zone and is true only when that midnight is
     * strictly after now, so a value naming today already gives false; empty or unparsable input
     * gives false.
     */
    public static boolean isDateInFuture(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            long time = sdf.parse(dateStr.trim()).getTime();
            long now = System.currentTimeMillis();
            return time > now;
        } catch (Throwable t) {
            Logger.logParseFailure();
            return false;
        }
    }
}
