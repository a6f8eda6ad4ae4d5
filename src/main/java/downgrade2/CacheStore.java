/*
 * Contract for reading, saving and removing cached OkHttp responses, by cache key or request.
 */
package downgrade2;

import okhttp3.Request;
import okhttp3.Response;

import net.dralafen.CachePolicy;

public interface CacheStore {

    Response fetchCache(String url, Request request, CachePolicy policy);

    void saveCache(String defaultCachePrefix, Response response);

    void removeCache(Request request);

}
