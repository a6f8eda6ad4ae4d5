/*
 * Runnable that sends a phone number's cached sign and timestamp to the server and records the
 * outcome. run() reads both values from CardCache, serializes a ReportRequest into a
 * DownloadService envelope and sends it. A successful reply with a positive timestamp and a
 * non-empty sign stores the report time and an encrypted "timeStamp@sign" string under preference
 * keys built from cacheKey. The callback runs after the reply, or when sending throws.
 */
package app.core;

import android.text.TextUtils;

import app.protocol.ConfigKeys;
import app.protocol.DownloadService;
import app.protocol.ProtocolStruct;
import app.protocol.ReportRequest;
import app.protocol.ReportResponse;

import tmsdk.common.lib.TccCryptor;

public final class ReportTask implements Runnable {

    public final String phoneNum;
    /**
     * Passed through XorCodec.xorDecode before it becomes the suffix of both preference keys.
     */
    public final String cacheKey;
    public final Runnable callback;

    public ReportTask(String phoneNum, String cacheKey, Runnable callback) {
        this.phoneNum = phoneNum;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CardCache.initializer.ensureInit();
        final String sign = CardCache.getSign(phoneNum);
        CardCache.initializer.ensureInit();
        final long timeStamp = CardCache.getTimeStamp(phoneNum);

        final ReportRequest reportReq = new ReportRequest();
        reportReq.phoneNum = phoneNum;
        reportReq.timeStamp = String.valueOf(timeStamp);
        reportReq.sign = sign;

        DownloadService service = new DownloadService();
        service.bizId = "76";
        service.subType = 24;
        service.payload = MessageCodec.serialize(reportReq);

        try {
            ServiceLocator.getService(CoreService.class).request(3515, service, new ReportResponse(), 0, new ResponseCallback() {

                @Override
                public final void onResult(int cmd, int returnCode, int serverCode, ProtocolStruct response) {
                    if (returnCode == 0
                            && response != null
                            && (response instanceof ReportResponse)) {
                        ReportResponse reportResp = (ReportResponse) response;
                        // Both reply values must be usable before anything is cached; otherwise
                        // only the callback runs.
                        if (reportResp.timeStamp > 0 && !TextUtils.isEmpty(reportResp.sign)) {
                            CardCache.initializer.ensureInit();
                            String encrypted = cacheKey;
                            long currentTime = System.currentTimeMillis();
                            String decodedKey = XorCodec.xorDecode(encrypted);
                            CardCache.getPreferences().putLong2(ConfigKeys.Keys.REPORT_TIME_PREFIX + decodedKey, currentTime);

                            CardCache.initializer.ensureInit();
                            // For a timestamp of 1700 and sign "ab", the plaintext is "1700@ab";
                            // it is encrypted with the fixed key and stored as hex.
                            String encoded = reportResp.timeStamp + "@" + reportResp.sign;
                            String key = "<SIGN_CACHE_KEY>";
                            String encodedData = TextUtil.bytesToHex(TccCryptor.encrypt(encoded.getBytes(), key.getBytes()));
                            String decodedKey2 = XorCodec.xorDecode(encrypted);
                            CardCache.getPreferences().putString2(ConfigKeys.Keys.REPORT_SIGN_PREFIX + decodedKey2, encodedData);
                        }
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        } catch (Throwable t) {
            if (callback != null) {
                callback.run();
            }
        }
    }
}
