package imageapi;

import com.evmeto.lib.image.view.DYImageView;

/**
 * One load into a view: a URL or a resource id, an optional decode size and blur, and an optional
 * callback.
 */
public class ImageLoadRequest {

    public static class SizeSpec {
        public final int width;
        public final int height;

        public SizeSpec(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class BlurSpec {
        public final int radius;
        public final int sampling;

        public BlurSpec(int radius, int sampling) {
            this.radius = radius;
            this.sampling = sampling;
        }
    }

    private final DYImageView imageView;
    private final String url;
    private final Integer resourceId;
    private final SizeSpec sizeSpec;
    private final BlurSpec blurSpec;
    private final ImageLoader.LoadCallback loadCallback;

    public ImageLoadRequest(DYImageView imageView, String url, Integer resourceId, SizeSpec sizeSpec,
                            BlurSpec blurSpec, ImageLoader.LoadCallback loadCallback) {
        this.imageView = imageView;
        this.url = url;
        this.resourceId = resourceId;
        this.sizeSpec = sizeSpec;
        this.blurSpec = blurSpec;
        this.loadCallback = loadCallback;
    }

    public DYImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public SizeSpec getSizeSpec() {
        return sizeSpec;
    }

    public BlurSpec getBlurSpec() {
        return blurSpec;
    }

    public ImageLoader.LoadCallback getLoadCallback() {
        return loadCallback;
    }
}
