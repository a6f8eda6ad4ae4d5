package request;

/**
 * 不想要处理的请求的过滤器注册器
 */
public interface RequestFilterRegistry {

    /**
     * 注册请求过滤器
     *
     * @param requestFilter 请求过滤器
     */
    void addFilter(RequestFilter requestFilter);

    /**
     * 请求是否符合过滤器条件
     *
     * @param requestParams 请求参数
     * @return true 符合某条过滤器
     */
    boolean matchesRequest(RequestParams requestParams);

    /**
     * 移除请求过滤器
     *
     * @param requestFilter 请求过滤器
     */
    void removeFilter(RequestFilter requestFilter);

    /**
     * Drops every registered filter at once. Filters added afterwards start from an empty set.
     */
    void clear();
}
