/*
 * Keeps the start configuration received at launch in a process-wide singleton and applies parts
 * of it as soon as it is set. The point-rand switch goes to Config, the dot-domain JSON drives
 * PointManager reporting, and the help QQ value is written to preferences. Other code later
 * queries the stored config, for example to ask whether HTTP DNS is on. buildQueryString builds
 * the query suffix that is appended to those reporting domains.
 */
package com.evmeto.rush.base.control.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.dot.sdk.PointManager;
import app.util.NumberUtils;
import com.evmeto.module.base.model.StartConfigBean;
import com.evmeto.rush.setting.Config;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.douyu.misc.helper.SpHelper;

public class GlobalConfigManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get a single
     * instance.
     */
    private static GlobalConfigManager instance;
    private StartConfigBean startConfig;
    /**
     * Only read and written through getFlag and setFlag; nothing in this class acts on it.
     */
    private boolean flag;

    private GlobalConfigManager() {
    }

    public synchronized static GlobalConfigManager getInstance() {
        if (instance == null) {
            instance = new GlobalConfigManager();
        }
        return instance;
    }

    public StartConfigBean getStartConfig() {
        return startConfig;
    }

    /**
     * The config is stored first, so getStartConfig returns it at once. A null argument clears the
     * stored config and skips every side effect below.
     */
    public void setStartConfig(StartConfigBean startConfig) {
        this.startConfig = startConfig;

        if (null != startConfig) {
            if (null != startConfig.switchBean) {
                // pointRand arrives as text and is parsed by NumberUtils before it is handed to
                // Config.
                Config.getInstance().setPointRand(NumberUtils.parseInt(startConfig.switchBean.pointRand));
            }
            handleDotDomain(startConfig.dotDomain);
            if (this.startConfig.systemConfigBean != null) {
                saveHelpQq(this.startConfig.systemConfigBean.help_qq);
            }
        }

    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Writes the value through a new SpHelper and then calls apply on its editor, which persists
     * the change asynchronously.
     */
    private void saveHelpQq(String help_qq) {
        SpHelper spHelper = new SpHelper();
        spHelper.putString("help_qq", help_qq);
        spHelper.getEditor().apply();
    }


    /**
     * Expects a JSON object of string pairs. Empty input, a null parse result, or any exception
     * thrown while parsing or sending ends the method silently.
     */
    private void handleDotDomain(String dotDomainStr) {
        if (TextUtils.isEmpty(dotDomainStr)) {
            return;
        }
        try {
            HashMap<String, String> map = JSON.parseObject(dotDomainStr, HashMap.class);
            if (map == null) {
                return;
            }
            String h1Domain = null;
            String dhDomain = null;
            Set<String> dhDomainSet = new HashSet<>();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String domainKey = entry.getKey();
                String domainValue = entry.getValue();
                // A value equal to h1 marks its key as an edge tag. Otherwise the key h1 or dh
                // names the h1 or dh domain. For {"a.com":"h1","dh":"x.com"}, the set gets a.com
                // and dhDomain becomes x.com.
                if (TextUtils.equals("h1", domainValue)) {
                    dhDomainSet.add(domainKey);
                } else if (TextUtils.equals("h1", domainKey)) {
                    h1Domain = domainValue;
                } else if (TextUtils.equals("dh", domainKey)) {
                    dhDomain = domainValue;
                }
                PointManager.getInstance().sendEdgeTags(dhDomainSet);
                if (!TextUtils.isEmpty(dhDomain)) {
                    // With no parameters, buildQueryString adds only client_sys, so the request
                    // URL is the domain followed by ?client_sys=<value>.
                    String reqDomain = dhDomain + buildQueryString("?", null);
                    PointManager.getInstance().sendCommonDot(reqDomain);
                    PointManager.getInstance().sendEdgeDot(reqDomain);
                }
                if (!TextUtils.isEmpty(h1Domain)) {
                    String reqDomain = h1Domain + buildQueryString("?", null);
                    PointManager.getInstance().sendEdgeDot(reqDomain);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 是否开启了httpdns
     */
    public boolean isHttpDnsEnabled() {
        // Returns true only when both the config and its switch bean exist and useHttpDns is
        // exactly the string 1.
        if (startConfig == null) {
            return false;
        }

        if (startConfig.switchBean == null) {
            return false;
        }

        return TextUtils.equals(startConfig.switchBean.useHttpDns, "1");
    }


    /**
     * Appends key=value& for each parameter after raw, then client_sys. With raw ? and one
     * parameter a=1, the result is ?a=1&client_sys=<clientSys>. A null or empty list adds nothing
     * before client_sys.
     */
    public static String buildQueryString(String raw, List<SdkNetParameterBean> parameterBeans) {
        StringBuffer sbParams = new StringBuffer(raw);

        if ((null != parameterBeans)) {
            if (parameterBeans.isEmpty()) {
            } else {
                for (int i = 0; i < parameterBeans.size(); i++) {
                    sbParams.append(parameterBeans.get(i).key);
                    sbParams.append("=");
                    sbParams.append(parameterBeans.get(i).value);
                    sbParams.append("&");


                }
            }
        }

        sbParams.append("client_sys=" + DYEncryptionUtil.clientSys);

        return sbParams.toString();
    }

}
