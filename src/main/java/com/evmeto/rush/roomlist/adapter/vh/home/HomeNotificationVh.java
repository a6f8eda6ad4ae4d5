/*
 * Shows an announcement in a scrolling marquee row and registers the close button for click
 * handling by the adapter.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeNotificationData;
import com.evmeto.rush.roomlist.view.MarqueeTextView;

public class HomeNotificationVh extends BaseViewHolder {

    public HomeNotificationVh(View itemView) {
        super(itemView);
        addOnClickListener(R.id.btn_close);
    }


    public void bind(HomeNotificationData data) {
        // 内容
        MarqueeTextView marqueeTextView = getView(R.id.tv_announcement);
        // The text is reset only when the content differs, so a rebind with unchanged content
        // leaves the running text view alone.
        if (!TextUtils.equals(marqueeTextView.getText(), data.content)) {
            marqueeTextView.setText(data.content);
        }
    }
}
