package imageapi;

import com.facebook.imagepipeline.decoder.ImageDecoderConfig;

import imagelog.ImageLoadListener;
import okhttp3.OkHttpClient;

/**
 * What an image loader back-end is set up with: the HTTP client that fetches images, an optional
 * listener told of every load result, and optional extra decoders.
 */
public class ImageLoaderConfig {

    private final OkHttpClient okHttpClient;
    private final ImageLoadListener loadListener;
    private final ImageDecoderConfig imageDecoderConfig;

    public ImageLoaderConfig(OkHttpClient okHttpClient, ImageLoadListener loadListener,
                             ImageDecoderConfig imageDecoderConfig) {
        this.okHttpClient = okHttpClient;
        this.loadListener = loadListener;
        this.imageDecoderConfig = imageDecoderConfig;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public ImageDecoderConfig getImageDecoderConfig() {
        return imageDecoderConfig;
    }
}
