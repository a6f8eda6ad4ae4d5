/*
 * When false, ServiceDowngradeManager saves downgrade responses for every page.
 */
package downgrade2;

/**
 * 开启时只为第一页保存服务降级缓存
 */
public class DowngradeSwitch {
    public static volatile boolean enabled = true;
}
