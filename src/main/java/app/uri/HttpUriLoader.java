package app.uri;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.load.DecodeOptions;

/**
 * Loads http/https Uris by converting them to {@link UrlModel}s and delegating to a url loader.
 *
 * @param <Data> The type of data the url loader loads.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Case-sensitive match, so a uri whose scheme is "HTTP" is not handled.
   */
  public static final Set<String> SCHEMES =
      Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

  public final ModelLoader<UrlModel, Data> loader;

  public HttpUriLoader(ModelLoader<UrlModel, Data> urlLoader) {
    this.loader = urlLoader;
  }

  /**
   * The uri's string form becomes the UrlModel. Key, fetcher and size handling all come from the
   * delegate loader.
   */
  @Override
  public LoadData<Data> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull DecodeOptions options) {
    UrlModel urlModel = new UrlModel(uri.toString());
    return loader.buildLoadData(urlModel, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return SCHEMES.contains(uri.getScheme());
  }

  /**
   * Loads {@link InputStream}s from Uris through the {@link UrlModel} loader.
   */
  public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(
        MultiModelLoaderFactory multiFactory) {
      // Needs a UrlModel to InputStream loader registered in multiFactory. That loader is resolved
      // once, when this factory builds.
      return new HttpUriLoader<>(multiFactory.build(UrlModel.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
