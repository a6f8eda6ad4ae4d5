/*
 * Binds each account entry to one row of the account item layout, taking the icon and the title
 * from the bean's resource ids, so rows appear in the order of the list passed in.
 */
package com.evmeto.module.user.account;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.AccountItemBean;

import java.util.List;

public class AccountAdapter extends BaseQuickAdapter<AccountItemBean, BaseViewHolder> {


    AccountAdapter(List<AccountItemBean> data) {
        super(R.layout.account_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountItemBean item) {
        ImageView imgView = (ImageView) helper.getView(R.id.item_icon);
        // The icon id is applied as the view's background, not as its image source.
        imgView.setBackgroundResource(item.imgResId);
        TextView tv = (TextView) helper.getView(R.id.title_tv);
        tv.setText(item.titleResId);
    }

}
