package app.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.evmeto.lib.image.view.DYImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import blur.BlurPostprocessor;
import imageapi.ImageLoadRequest;
import imageapi.ImageLoader;
import app.postprocess.OverlayPostprocessor;

public class DraweeImageLoader {

    public void load(ImageLoadRequest request) {
        DYImageView imageView = request.getImageView();
        // A request without a view is dropped, and no callback runs.
        if (imageView != null) {
            String imageUrl = request.getUrl();
            // The URL takes priority over the resource id.
            if (!TextUtils.isEmpty(imageUrl)) {
                imageUrl = DefaultImageLoader.normalizeUrl(imageUrl);
            } else if (request.getResourceId() != null) {
                imageUrl = "res://" + imageView.getContext().getPackageName() + "/" + request.getResourceId();
            }
            // Reached only when the URL is null and there is no resource id.
            if (imageUrl == null) {
                if (request.getLoadCallback() != null) {
                    request.getLoadCallback().onFailure();
                }
                return;
            }
            ImageRequestBuilder requestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)); // 处理 ImageRequest 的正常字段
            // 处理resize
            ImageLoadRequest.SizeSpec sizeSpec = request.getSizeSpec();
            // Without a size spec the image decodes at full size.
            if (sizeSpec != null) {
                requestBuilder.setResizeOptions(new ResizeOptions(sizeSpec.width, sizeSpec.height));
            }
            // 处理模糊
            BitmapPostprocessorChain postprocessor = new BitmapPostprocessorChain();
            // The overlay is always added, so the chain is never empty.
            postprocessor.addProcessor(new OverlayPostprocessor());
            ImageLoadRequest.BlurSpec blurSpec = request.getBlurSpec();
            if (blurSpec != null) {
                postprocessor.addProcessor(new BlurPostprocessor(imageView.getContext(), blurSpec.radius, blurSpec.sampling));
            }
            final ImageLoader.LoadCallback loadCallback = request.getLoadCallback();
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    if (loadCallback != null) {
                        loadCallback.onFailure();
                    }
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (loadCallback != null) {
                        loadCallback.onSuccess();
                    }
                }
            };
            requestBuilder.setPostprocessor(postprocessor);
            // Passing the view's current controller lets Fresco reuse it instead of building a
            // fresh one.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController());
            controllerBuilder = controllerBuilder.setImageRequest(requestBuilder.build());
            controllerBuilder = controllerBuilder.setControllerListener(controllerListener);
            PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.build();
            imageView.setController(controller);
        }
    }
}
