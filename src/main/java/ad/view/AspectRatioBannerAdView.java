/*
 * Banner ad view that sizes its image from the ad's reported dimensions. It gives DyIAdView the
 * banner layout and the image and label view ids, and after the base image load it sets the image
 * view's height so the image keeps the ad's aspect ratio at screen width.
 */
package ad.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.EcBean;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;

import app.util.ScreenUtils;

public class AspectRatioBannerAdView extends DyIAdView {
    public AspectRatioBannerAdView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_banner_layout;
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    public int getAdLabelViewId() {
        return R.id.ad_label;
    }

    @Override
    public boolean loadAdImage(int viewId, String url) {
        boolean result = super.loadAdImage(viewId, url);
        if (viewId != -1) {
            DYImageView adImgView = findViewById(viewId);
            ViewGroup.LayoutParams params = adImgView.getLayoutParams();
            int height = 0;
            DyAdInfo adInfo = getDyAdInfo();
            if (adInfo != null && adInfo.getEcBean() != null) {
                EcBean bean = adInfo.getEcBean();
                //图片实际宽高
                if (bean.getWidth() > 0 && bean.getHeight() > 0) {
                    // Multiplying by 1.0 makes the division floating point; e.g. a screen width of
                    // 1080 and an ad of 640x200 give 337.5, which the cast truncates to 337.
                    double ratio = ScreenUtils.getScreenWidth() * 1.0 * bean.getHeight() / bean.getWidth();
                    height = (int) ratio;
                }
            }
            // Height stays 0 when there is no ad info, no EcBean, or no positive width and height.
            params.height = height;
            adImgView.setLayoutParams(params);
        }
        return result;
    }
}
