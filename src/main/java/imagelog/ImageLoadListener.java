/*
 * Callback pair that reports whether a DYImageView loaded the image at a URL, with a failure
 * described as a string.
 */
package imagelog;

import com.evmeto.lib.image.view.DYImageView;

public interface ImageLoadListener {
    void onSuccess(DYImageView imageView, String url);
    void onFailure(DYImageView imageView, String url, String exception);
}
