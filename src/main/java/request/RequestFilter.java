package request;

/**
 * 请求过滤器，根据实际需求设置具体过滤条件，若满足条件，则当前请求不被理会，否则处理请求。某一过滤器处理该请求，其他过滤器不再处理
 *
 * @see RequestFilterRegistry#matchesRequest(RequestParams)
 */
public interface RequestFilter {

    /**
     * 请求是否满足过滤条件
     *
     * @param params 请求参数
     * @return true 满足过滤条件
     */
    boolean matches(RequestParams params);
}
