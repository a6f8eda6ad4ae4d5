/*
 * Collects per-code Prf counters and a merged extras map for one action and uid, and turns them
 * into a Dot once the gating Prf reaches the configured interval. A Constant supplies the action
 * code, the gating Prf code and the interval. recordPrf creates or reuses a Prf for each code.
 * recordPrfValue merges JSON extras and passes a value to an existing Prf. buildDot checks the
 * gate, then copies every Prf value into the extras and serializes them.
 */
package com.evmeto.module.liveplayer.dot.amp.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.sdk.dot.Dot;

import java.util.HashMap;
import java.util.Map;

public class Action {
    public static final String VALUE_ZERO = "0";

    public static final String VALUE_ONE = "1";

    private Constant pConstant;

    private String uid;

    private Map<String, Prf> prfs;

    private Map<String, String> exts;

    /**
     * When the Constant is null or fails isValid, both maps and pConstant stay null, so every
     * record call returns early, buildDot returns null and isSameAction returns false.
     */
    public Action(Constant pConstant, String uid) {
        if (pConstant != null && pConstant.isValid()) {
            this.pConstant = pConstant;
            this.uid = uid;

            prfs = new HashMap<>();
            exts = new HashMap<>();
        }
    }

    /**
     * 记录PRF
     *
     * @param code code
     */
    public void recordPrf(String code) {
        if (prfs == null || TextUtils.isEmpty(code)) {
            return;
        }

        if (prfs.get(code) != null) {
            prfs.get(code).record();
        } else {
            Prf prf = new Prf(code);
            prf.record();

            prfs.put(code, prf);
        }
    }

    /**
     * 记录PRF的值
     *
     * @param code  code
     * @param value value
     * @param ext   ext
     */
    public void recordPrfValue(String code, String value, String ext) {
        // Extras are merged before the code check, so they are kept even when the code is empty or
        // has no Prf.
        mergeExts(ext);

        if (prfs == null || TextUtils.isEmpty(code)) {
            return;
        }

        // A value for a code never passed to recordPrf is dropped, because this method does not
        // create a Prf.
        if (prfs.get(code) != null) {
            prfs.get(code).recordValue(value);
        }
    }

    /**
     * 创建Dot
     *
     * @return Dot
     */
    public Dot buildDot() {
        if (isIntervalReached()) {
            return createDot();
        }

        return null;
    }

    /**
     * 是相同的Action
     *
     * @param ac  ac
     * @param uid uid
     * @return 是否相同action
     */
    public boolean isSameAction(String ac, String uid) {
        return pConstant != null && ac != null && ac.equals(pConstant.getActionCode())
                && uid != null && uid.equals(this.uid);
    }

    /**
     * 合并Ext
     *
     * @param ext ext
     */
    private void mergeExts(String ext) {
        if (exts == null || TextUtils.isEmpty(ext)) {
            return;
        }

        try {
            // The entries of a JSON object string overwrite existing keys; a parse failure is
            // printed and leaves exts unchanged.
            Map map = JSON.parseObject(ext, Map.class);

            if (map != null) {
                exts.putAll(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interval是否达到要求
     *
     * @return Interval是否达到要求
     */
    private boolean isIntervalReached() {
        if (prfs == null || pConstant == null || prfs.get(pConstant.getPrfCode()) == null) {
            return false;
        }

        // With interval 5, a gating Prf value of 4 blocks the Dot and 5 allows it; an interval of
        // 0 or less allows it as soon as the gating Prf exists.
        if (pConstant.getInterval() > 0) {
            Prf prf = prfs.get(pConstant.getPrfCode());
            return prf.getValue() >= pConstant.getInterval();
        }

        return true;
    }

    /**
     * 创建Dot
     *
     * @return Dot
     */
    private Dot createDot() {
        if (pConstant == null || prfs == null || exts == null) {
            return null;
        }

        // 将PRF记录到exts
        for (Map.Entry<String, Prf> entry : prfs.entrySet()) {
            Prf prf = entry.getValue();

            if (prf != null) {
                exts.put(prf.getCode(), String.valueOf(prf.getValue()));
            }
        }

        IModuleAppProvider provider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (provider != null) {
            // A true isHardDecode result stores 0 and false stores 1; without a provider the key
            // is left as it was.
            exts.put("sd", provider.isHardDecode() ? VALUE_ZERO : VALUE_ONE);
        }

        String strExts = null;
        try {
            // If serialization fails, the Dot still carries the action code, with a null extras
            // string.
            strExts = JSON.toJSONString(exts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Dot()
                .setAc(pConstant.getActionCode())
                .setE(strExts);
    }

    @Override
    public String toString() {
        return "{pConstant='" + pConstant +
                "', uid='" + uid +
                "', prfs='" + prfs +
                "', exts='" + exts + "'}";
    }
}
