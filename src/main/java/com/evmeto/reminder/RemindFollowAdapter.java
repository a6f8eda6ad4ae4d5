/*
 * Binds each followed room to a row showing its avatar, nickname, category and a reminder switch.
 * Tapping the switch writes the new state into the item and hands it to the presenter to persist.
 * One enabled flag is shared by every row and is applied on each bind.
 */
package com.evmeto.reminder;

import androidx.appcompat.widget.SwitchCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.follow.R;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;

public class RemindFollowAdapter extends BaseQuickAdapter<RemindFollowListBean, BaseViewHolder> {

    private ReminderPresenter presenter;
    private boolean switchEnabled;

    RemindFollowAdapter(ReminderPresenter presenter) {
        super(R.layout.item_remind_follow);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindFollowListBean item) {
        DYImageView img = helper.getView(R.id.iv_avatar);
        DYImageLoader.getInstance().loadUrl(img.getContext(), img, item.avatar);
        helper.setText(R.id.tv_nickname, item.nick);
        helper.setText(R.id.tv_cate, item.gameName);

        SwitchCompat sb = helper.getView(R.id.sb_item);
        sb.setChecked(item.isRemindOn());
        sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SwitchCompat toggles itself before calling the click listener, so isChecked
                // already holds the new state. Writing "1"/"2" into the item keeps later rebinds
                // consistent with what the user tapped.
                boolean checked = sb.isChecked();
                item.launchRemind = checked ? "1" : "2";
                presenter.setRoomRemindSwitch(sb, item.id, checked);
            }
        });
        // The enabled state is applied only here, which is why setSwitchEnabled must rebind every
        // row.
        sb.setEnabled(switchEnabled);
    }

    public void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
        notifyDataSetChanged();
    }
}
