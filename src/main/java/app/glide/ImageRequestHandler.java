/*
 * Turns an ImageLoadRequest into a load chain for its DYImageView, reusing GlideImageLoader's
 * manager lookup, placeholder, URL and fade helpers so both entry points behave alike. The
 * request's size spec adds width and height to the options, and its blur spec adds a blur step to
 * the builder. A non-empty URL takes precedence over a model.
 */
package app.glide;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmeto.lib.image.view.DYImageView;

import app.glide.transform.BlurTransformation;

import d4.h_2;

import transition.i_2;
import transition.j_2;

import app.imageloader.ImageLoadRequest;

public class ImageRequestHandler {

    @NonNull
    public GlideImageLoader imageLoader;

    /**
     * Holds the owning loader. Its reporter is read on each request, so a reporter set after
     * construction is still used.
     */
    public ImageRequestHandler(@NonNull GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void handleRequest(ImageLoadRequest request) {
        DYImageView imageView = request.getImageView();
        if (imageView == null) {
            return;
        }

        // declare variables
        j_2 manager;
        d4.a_2<h_2> options;
        ImageLoadRequest.SizeSpec sizeSpec;
        ImageLoadRequest.BlurSpec blurSpec;
        i_2 transition;

        // check manager
        manager = getRequestManager(imageView.getContext());
        if (manager == null) {
            return;
        }

        // setup common options
        options = applyOptions(new h_2(), imageView);
        // setup size spec
        sizeSpec = request.getSizeSpec();
        if (sizeSpec != null) {
            options = options.a(sizeSpec.width, sizeSpec.height);
        }
        String imageUri = request.getUrl();
        transition = manager.c();
        // setup blur spec
        blurSpec = request.getBlurSpec();
        if (blurSpec != null) {
            // Unlike buildOptions, blur here goes on the builder with both radius and sampling,
            // and it does not depend on DebugFlags.forceBlur.
            transition = transition.a(h_2.c(new BlurTransformation(blurSpec.radius, blurSpec.sampling)).a(m3.h_2.a));
        }
        // Example: an empty url with a non-null model loads the model. With both missing, the
        // chain continues with no source set and the listener gets the empty source.
        if (!TextUtils.isEmpty(imageUri)) {
            transition = loadUrl(transition, imageUri);
        } else if (request.getModel() != null) {
            transition = transition.a(request.getModel());
        }

        applyFade(transition, imageView)
                .a(options)
                .b(new ImageLoadListener(imageView, request.getCallback(), imageLoader.reporter, imageUri))
                .a(imageView);
    }

    private h_2 applyOptions(h_2 options, DYImageView imageView) {
        return imageLoader.applyPlaceholder(options, imageView);
    }

    private j_2 getRequestManager(Context context) {
        return imageLoader.getRequestManager(context);
    }

    private i_2 loadUrl(i_2 requestBuilder, String url) {
        return imageLoader.loadUrl(requestBuilder, url);
    }

    private i_2 applyFade(i_2 requestBuilder, DYImageView imageView) {
        return imageLoader.applyFade(requestBuilder, imageView);
    }


}
