/*
 * Shows an announcement's content in a marquee view and registers the close button as a child
 * click for the adapter to handle.
 */
package app.roomlist.home;

import android.text.TextUtils;
import android.view.View;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeNotificationData;
import com.evmeto.rush.roomlist.view.MarqueeTextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class NotificationHolder extends BaseViewHolder {
    public NotificationHolder(View itemView) {
        super(itemView);
        addOnClickListener(R.id.btn_close);
    }

    public void bindNotification(HomeNotificationData data) {
        MarqueeTextView tvAnnouncement = (MarqueeTextView) getView(R.id.tv_announcement);
        // The text is reset only when the content differs, so rebinding the same announcement
        // leaves the view's text as it is.
        if (!TextUtils.equals(tvAnnouncement.getText(), data.content)) {
            tvAnnouncement.setText(data.content);
        }
    }
}
