/*
 * Binds each followed room to a row with its avatar, nickname, category and a reminder switch. A
 * tap writes the new state into the item and passes it to the presenter, which sends the request
 * and flips the switch back if it fails. setEditable enables or disables every row's switch by
 * redrawing the whole list.
 */
package app.reminder;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.reminder.RemindFollowListBean;

import imageapi.ImageLoader;

import com.chad.library.adapter.base.BaseViewHolder;

public class RemindFollowAdapter extends BaseQuickAdapter<RemindFollowListBean, BaseViewHolder> {

    public RemindPresenter presenter;
    /**
     * Applied to every row's switch each time a row is bound. It starts false, so switches stay
     * disabled until setEditable(true) is called.
     */
    public boolean enabled;

    public RemindFollowAdapter(RemindPresenter presenter) {
        super(R.layout.item_remind_follow);
        this.presenter = presenter;
    }

    public void setEditable(boolean editable) {
        this.enabled = editable;
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final RemindFollowListBean remindFollowListBean) {
        DYImageView iv_avatar = (DYImageView) baseViewHolder.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadImage(iv_avatar.getContext(), iv_avatar, remindFollowListBean.avatar);

        baseViewHolder.setText(R.id.tv_nickname, remindFollowListBean.nick);
        baseViewHolder.setText(R.id.tv_cate, remindFollowListBean.gameName);

        final SwitchCompat sb_item = (SwitchCompat) baseViewHolder.getView(R.id.sb_item);
        sb_item.setChecked(remindFollowListBean.isRemindOn());
        sb_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = sb_item.isChecked();
                // Updates the bound item right away so a rebind shows the tapped state. "1" means
                // on and "2" means off, matching RemindKeys.
                remindFollowListBean.launchRemind = isOn ? "1" : "2";
                presenter.onRoomSwitchToggled(sb_item, remindFollowListBean.id, isOn);
            }
        });

        sb_item.setEnabled(enabled);
    }
}
