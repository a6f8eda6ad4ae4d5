package com.evmeto.sdk.ad.callback;

/**
 * Host hooks that the SDK calls to carry out ad jumps and to supply user, device and channel
 * values. JumpAction reaches them through AdSdk.getInitCallback().
 */
public interface AdInitCallback {
    /**
     * 横屏打开EC链接
     *
     * @param link 链接
     */
    void openEcLink(String link);

    /**
     * @param link 链接
     * @param posId 广告位ID
     */
    void openLinkWithPosId(String link, String posId);

    /**
     * @param link 链接
     * @param title 广告标题
     * @param srcId 源id
     */
    void openWebPage(String link, String title, String srcId);

    /**
     * @param link 链接
     * @param title 广告标题
     * @param productName 产品名
     * @param packageId 包id
     */
    void downloadApp(String link, String title, String productName, String packageId);

    /**
     * Called for link type "2" only when both the link and appId are non-empty.
     */
    void startAppDownload(String appId, String link, String pname, String aname, String icon, String cid);

    /**
     * @param link 链接
     * @param vertical 是否竖屏
     */
    void openEcPage(String link, boolean vertical);

    boolean isAdEnabled();

    int getAdCode();

    /**
     * 竖屏打开EC链接
     *
     * @param link 链接
     */
    void openVerticalEcLink(String link);

    /**
     * @param appId 微信appId
     * @param link 链接
     */
    void openWeChatApp(String appId, String link);

    void openDownloadPage(String qid, String newsId, String cid2);

    String getUserId();

    void openNrtEcLink(String link);

    String getDeviceId();

    void handleLinkType9(String link);

    String getChannel();

    void handleLinkType10(String link);

    void handleLinkType5();

    void handleLinkType11(String link);

    void handleLinkType13(String link);

    /**
     * JumpAction checks this before handleLinkType7. When it is false, the jump returns 0 and
     * handleLinkType7 is not called.
     */
    boolean canHandleLinkType7();

    void handleLinkType7();

    /**
     * @return true表示该链接已被处理
     */
    boolean interceptUrl(String url);
}
