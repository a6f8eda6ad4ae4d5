/*
 * Binds each AccountItemBean in a list to an account_item_layout row, taking the row's icon and
 * title from the resource ids held in the bean.
 */
package account;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.AccountItemBean;

import java.util.List;

public class AccountItemAdapter extends BaseQuickAdapter<AccountItemBean, BaseViewHolder> {
    public AccountItemAdapter(List<AccountItemBean> data) {
        super(R.layout.account_item_layout, data);
    }

    /**
     * BaseQuickAdapter calls convert for each row it binds. imgResId is set as the icon view's
     * background, and titleResId goes through TextView's resource-id setText overload.
     */
    @Override
    public void convert(BaseViewHolder helper, AccountItemBean item) {
        ((ImageView) helper.getView(R.id.item_icon)).setBackgroundResource(item.imgResId);
        ((TextView)helper.getView(R.id.title_tv)).setText(item.titleResId);
    }
}
