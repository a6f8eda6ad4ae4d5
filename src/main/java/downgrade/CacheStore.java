/*
 * Declares the local response cache used for downgrade fallback: look up by key, save by key, and
 * drop by request.
 */
package downgrade;

import http.HttpRequest;
import http.HttpResponse;

import net.dralafen.CachePolicy;

public interface CacheStore {
    //获取指定request的本地缓存
    HttpResponse fetch(String cacheKey, HttpRequest request, CachePolicy policy);

    //缓存response
    void store(String cacheKey, HttpResponse response);

    //删除request的本地缓存
    void remove(HttpRequest httpRequest);
}
