/*
 * Extends the server ad bean with client-side state: the room id, a lazily parsed EcBean and the
 * click info used for macro replacement. The constructor copies a source bean field by field
 * through its getters, so the copy holds the normalized values, and setTag's ConfigStore write
 * runs during the copy. The macro methods pick GdtUrlMacro or UrlMacro based on isThirdGdt, and
 * setEc clears the cached EcBean so getEcBean parses the new ec string on its next call.
 */
package com.evmeto.sdk.ad.douyu.bean;

import com.evmeto.sdk.ad.douyu.macro.GdtUrlMacro;
import com.evmeto.sdk.ad.douyu.macro.UrlMacro;

import ad.util.AdUtils;

/**
 * <p> 客户端统一的广告 Bean 对象
 * <p>
 * 继承自 {@link DyAdBean}, 其字段可能为 null, 通过 get 方法取值时
 * 套了 {@link AdUtils#emptyToBlank(String)} 等方法进行去 null 操作.
 */
public class DyAdInfo extends DyAdBean {

    public String roomId;//广告展示的房间 ID

    public EcBean ecBean;

    public GdtClickInfo gdtClickInfo;

    public DyAdInfo(DyAdBean dyAdBean) {
        // A null source leaves every field at its default, including the empty-string defaults of
        // tag, deeplink and other.
        if (dyAdBean == null) {
            return;
        }
        setCid(dyAdBean.getCid());
        setProid(dyAdBean.getProid());
        setOaid(dyAdBean.getOaid());
        setMid(dyAdBean.getMid());
        setGid(dyAdBean.getGid());
        setPosid(dyAdBean.getPosid());
        setSrcid(dyAdBean.getSrcid());
        setLink(dyAdBean.getLink());
        setMkurl(dyAdBean.getMkurl());
        setPriority(dyAdBean.getPriority());
        setAdtitle(dyAdBean.getAdtitle());
        setC_track_url(dyAdBean.getC_track_url());
        setI_track_url(dyAdBean.getI_track_url());
        setLinktype(dyAdBean.getLinktype());
        setShowtime(dyAdBean.getShowtime());
        setEc(dyAdBean.getEc());
        setIsthird(dyAdBean.getIsthird());
        setTaid(dyAdBean.getTaid());
        setTpid(dyAdBean.getTpid());
        setTmid(dyAdBean.getTmid());
        setExt(dyAdBean.getExt());
        setBc(dyAdBean.getBc());

        // other, roomId, ecBean and gdtClickInfo are not copied from the source.
        setTag(dyAdBean.getTag());
        setDeeplink(dyAdBean.getDeeplink());
    }

    /**
     * 获取点击监测链接
     *
     * @return  将宏所有替换
     */
    public String getCTrackUrlByMacro() {
        // gdtClickInfo is still null here if setGdtClickInfo was never called; it is passed to
        // both macro helpers either way.
        if (isThirdGdt()) {
            return GdtUrlMacro.applyClickInfo(getC_track_url(), gdtClickInfo);
        } else {
            return UrlMacro.expandMacrosWithClick(getC_track_url(), gdtClickInfo);
        }
    }

    /**
     * 获取 ec bean 对象
     * 如果为空,则进行创建
     *
     * @return {@link EcBean}
     */
    public EcBean getEcBean() {
        // If parsing yields null, nothing is cached, so each later call parses the ec string again
        // until it yields an object.
        if (ecBean == null) {
            ecBean = AdUtils.fromJson(getEc(), EcBean.class);
        }
        return ecBean;
    }

    public GdtClickInfo getGdtClickInfo() {
        return gdtClickInfo;
    }

    public String getITrackUrlByMacro() {
        return UrlMacro.expandMacros(getI_track_url());
    }

    /**
     * 获取广告链接
       * @return  将宏所有替换
     */
    public String getLinkByMacro() {
        if (isThirdGdt()) {
            return GdtUrlMacro.applyClickInfo(getLink(), gdtClickInfo);
        } else {
            return UrlMacro.expandMacrosWithClick(getLink(), gdtClickInfo);
        }
    }

    /**
     * 获取房间 id
     */
    public String getRoomId() {
        return AdUtils.emptyToZero(roomId);
    }

    /**
     * 是不是商单
     */
    public boolean isBusiness() {
        return "1".equals(getPriority());
    }

    public boolean isThird() {
        // Any isthird value other than "0" counts as third-party; for example "6" gives true here
        // and also makes isThirdGdt true.
        return !"0".equals(getIsthird());
    }

    /**
     * 是否是  gdt 的广告
     */
    public boolean isThirdGdt() {
        return "6".equals(getIsthird());
    }

    @Override
    public void setEc(String ec) {
        //重置 ec bean 对象
        ecBean = null;
        super.setEc(ec);
    }

    public void setGdtClickInfo(GdtClickInfo gdtClickInfo) {
        this.gdtClickInfo = gdtClickInfo;
    }


    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
