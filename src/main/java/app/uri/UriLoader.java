/*
 * Resolves local Uris with the file, android.resource or content scheme into load data. UriLoader
 * checks only the scheme and pairs an ObjectKey of the Uri with a fetcher made by its
 * UriFetcherFactory. Each nested factory holds a ContentResolver and fills both roles: as a
 * ModelLoaderFactory it builds a UriLoader with itself as the fetcher factory, and as a
 * UriFetcherFactory it creates a stream, parcel descriptor or asset descriptor fetcher for that
 * resolver. None of the nested factories uses the MultiModelLoaderFactory, and teardown does
 * nothing.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.load.DecodeOptions;

import app.fetcher.AssetFileDescriptorFetcher;
import app.fetcher.DataFetcher;
import app.fetcher.ParcelFileDescriptorFetcher;
import app.fetcher.StreamFetcher;

import signature.ObjectKey;

/**
 * Loads {@link Uri}s with file, android.resource or content schemes through a fetcher factory.
 *
 * @param <Data> The type of data that can be returned for the handled {@link Uri}s.
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Matched against Uri.getScheme() with set equality, so http, https or a Uri without a scheme is
   * not handled here.
   */
  public static final Set<String> SCHEMES =
      Collections.unmodifiableSet(
          new HashSet<String>(
              Arrays.asList(
                  ContentResolver.SCHEME_FILE,
                  ContentResolver.SCHEME_ANDROID_RESOURCE,
                  ContentResolver.SCHEME_CONTENT)));

  public final UriFetcherFactory<Data> opener;

  /**
   * Creates the fetcher for one Uri; buildLoadData calls it once per load.
   */
  public interface UriFetcherFactory<Data> {
    DataFetcher<Data> buildFetcher(Uri uri);
  }

  public UriLoader(UriFetcherFactory<Data> opener) {
    this.opener = opener;
  }

  @Override
  public LoadData<Data> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull DecodeOptions options) {
    // The cache key depends only on the Uri. Width, height and options are ignored, and a new
    // fetcher is created on every call.
    return new LoadData<>(new ObjectKey(uri), opener.buildFetcher(uri));
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return SCHEMES.contains(uri.getScheme());
  }

  /**
   * Factory for loading {@link InputStream}s from {@link Uri}s.
   */
  public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, UriFetcherFactory<InputStream> {
    /**
     * Shared by every StreamFetcher that this factory creates.
     */
    public final ContentResolver contentResolver;

    public StreamFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public DataFetcher<InputStream> buildFetcher(Uri uri) {
      return new StreamFetcher(contentResolver, uri);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(
        MultiModelLoaderFactory multiFactory) {
      // The factory passes itself as the fetcher factory, so the loader's fetchers read through
      // this factory's ContentResolver.
      return new UriLoader<InputStream>(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Factory for loading {@link ParcelFileDescriptor}s from {@link Uri}s.
   */
  public static class ParcelFileDescriptorFactory
      implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
    public final ContentResolver contentResolver;

    public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
      return new ParcelFileDescriptorFetcher(contentResolver, uri);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(
        MultiModelLoaderFactory multiFactory) {
      return new UriLoader<ParcelFileDescriptor>(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Factory for loading {@link AssetFileDescriptor}s from {@link Uri}s.
   */
  public static final class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {
    public final ContentResolver contentResolver;

    public AssetFileDescriptorFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
      return new AssetFileDescriptorFetcher(contentResolver, uri);
    }

    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(
        MultiModelLoaderFactory multiFactory) {
      return new UriLoader<AssetFileDescriptor>(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
