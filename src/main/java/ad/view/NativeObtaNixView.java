/*
 * FlowAdView variant with the ad_native2_layout and a room-info layout id; after the base
 * setLayout it applies a style-dependent padding to that room-info layout.
 */
package ad.view;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;

import app.util.DensityUtils;

public class NativeObtaNixView extends FlowAdView {
    public NativeObtaNixView(@NonNull Context context, AdView.AdViewBuilder builder) {
        super(context, builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_native2_layout;
    }

    @Override
    public int getAdRoomInfoLayoutId() {
        return R.id.ad_roominfo_layout;
    }

    @Override
    public void setAdStyle(int adRoomInfoLayoutId) {
        // A type of -1 means no style and leaves the layout untouched. Type 1 pads the room-info
        // row by 6 dp on the left and 4 dp on the other sides, and any other type does nothing.
        int type = getAdStyleType();
        if (type == -1) {
            return;
        }
        switch (type) {
            case 1:
                if (adRoomInfoLayoutId != -1) {
                    LinearLayout roomInfoLayout = findViewById(adRoomInfoLayoutId);
                    roomInfoLayout.setPadding(DensityUtils.dp2px(6.0F), DensityUtils.dp2px(4.0F), DensityUtils.dp2px(4.0F), DensityUtils.dp2px(4.0F));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setLayout(AdView.AdViewBuilder builder) {
        super.setLayout(builder);
        setAdStyle(getAdRoomInfoLayoutId());
    }
}
