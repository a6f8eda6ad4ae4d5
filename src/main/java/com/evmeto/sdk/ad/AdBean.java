/*
 * Serializable ad record holding an id, the advertiser room id, an exposure flag and two nested
 * beans. jsonToAdBean builds one from JSON by way of DyAdBean and AdUtils.toAdBean, and the two
 * to* methods turn the nested DyAdBean back into strings. toDyJsonString goes beyond plain
 * serialization: fields that hold JSON text are replaced with real JSON objects and arrays.
 */
package com.evmeto.sdk.ad;

import android.text.TextUtils;

import ad.util.AdUtils;

import com.evmeto.sdk.ad.douyu.bean.DyAdBean;
import com.evmeto.sdk.ad.douyu.bean.GdtClickInfo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdBean implements Serializable {

    public String adId;
    //广告主房间Id
    public String roomId;
    //是否已经曝光
    public boolean isExposed = false;
    public DyAdBean dyAdBean;
    //广点通点击事件数据
    public GdtClickInfo gdtClickInfo;

    /**
     * Returns null when AdUtils.fromJson yields no DyAdBean; toAdBean is given null as its second
     * argument.
     */
    public static AdBean jsonToAdBean(String adJson) {
        DyAdBean bean = AdUtils.fromJson(adJson, DyAdBean.class);
        AdBean adBean = null;
        if (bean != null) {
            adBean = AdUtils.toAdBean(bean, null);
        }

        return adBean;
    }

    public String getAdId() {
        return adId;
    }

    public DyAdBean getDyAdBean() {
        return dyAdBean;
    }

    public GdtClickInfo getGdtClickInfo() {
        return gdtClickInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isExposed() {
        return isExposed;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setDyAdBean(DyAdBean dyAdBean) {
        this.dyAdBean = dyAdBean;
    }

    public void setExposed(boolean exposed) {
        isExposed = exposed;
    }

    public void setGdtClickInfo(GdtClickInfo gdtClickInfo) {
        this.gdtClickInfo = gdtClickInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String toDyH5String() {
        // Gives an empty string, not null, when there is no nested bean, the same as
        // toDyJsonString.
        if (dyAdBean == null) {
            return "";
        }

        return dyAdBean.toH5String();
    }
    //将字符串形式的嵌套字段展开为JSON对象和数组
    public String toDyJsonString() {
        if (dyAdBean == null) {
            return "";
        }

        try {
            // The bean is first serialized to text through AdUtils and parsed again with org.json,
            // so that single fields can be replaced in place.
            JSONObject adJsonObj = new JSONObject(AdUtils.toJson(dyAdBean));
            // A field that is missing or null is skipped and left as it is.
            String ecJson = adJsonObj.isNull("ec") ? null : adJsonObj.getString("ec");
            // ec and ext must hold JSON object text. For example, an ec string of {"a":1} is
            // stored as the object {"a":1} rather than as a quoted string.
            if (!TextUtils.isEmpty(ecJson)) {
                JSONObject ecJsonObj = new JSONObject(ecJson);
                adJsonObj.put("ec", ecJsonObj);
            }

            String extJson = adJsonObj.isNull("ext") ? null : adJsonObj.getString("ext");
            if (!TextUtils.isEmpty(extJson)) {
                JSONObject extJsonObj = new JSONObject(extJson);
                adJsonObj.put("ext", extJsonObj);
            }

            String iTrackUrlJson = adJsonObj.isNull("i_track_url") ? null : adJsonObj.getString("i_track_url");
            if (!TextUtils.isEmpty(iTrackUrlJson)) {
                // Track URL fields are parsed as a JSON list of strings. For example, ["u1","u2"]
                // becomes a two-element JSON array.
                List<String> iTrackUrls = AdUtils.fromJsonList(iTrackUrlJson, String.class);
                JSONArray iTrackUrlArray = new JSONArray(iTrackUrls);
                adJsonObj.put("i_track_url", iTrackUrlArray);
            }

            String cTrackUrlJson = adJsonObj.isNull("c_track_url") ? null : adJsonObj.getString("c_track_url");
            if (!TextUtils.isEmpty(cTrackUrlJson)) {
                List<String> cTrackUrls = AdUtils.fromJsonList(cTrackUrlJson, String.class);
                JSONArray cTrackUrlArray = new JSONArray(cTrackUrls);
                adJsonObj.put("c_track_url", cTrackUrlArray);
            }

            return adJsonObj.toString();
        } catch (Exception e) {

            // A parse failure in any one field, such as ext holding text that is not an object,
            // discards the whole result instead of returning partial output.
            return "";
        }
    }

}
