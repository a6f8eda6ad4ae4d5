package follow.api;

/**
 * 关注页相关校验埋点
 */
public interface FollowStatCodes {
    // 关注容器内 wrapper
    String followPageCode = "100700601.2.1";
    // 关注容器内，卡片点击
    String followPageItemCode = "100700601001.1.1";
    // 关注容器内，卡片头像点击
    String followPageItemAltCode = "100700601002.1.1";

    // 关注本地卡片内 wrapper
    String followListCode = "100700602.2.1";
    // 关注列表页，开播提醒设置
    String followRemindCode = "100700603.2.1";

    // 关注列表内，卡点击
    String followListItemCode = "100700602001.1.1";
    // 关注卡片，主播头像点击
    String followListItemAltCode = "100700602002.1.1";

    // 开播提醒设置页，banner列表主播点击
    String followRemindItemCode = "100700603001.1.1";
    // 开播提醒设置页，banner列表头像点击
    String followRemindItemAltCode = "100700603002.1.1";
    // 开播提醒设置页，推荐列表主播头像点击（二级分类）
    String followRemindItemThirdCode = "100700603002.3.1";

    // 在关注列表中会显示的推荐位的埋点
    String followRecommendItemCode = "100700602003.1.1";
}
