/*
 * Callbacks the account presenter drives: one renders the fixed entry list, three display balance
 * data from the gold request.
 */
package com.evmeto.module.user.account;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.module.user.bean.AccountItemBean;
import com.evmeto.module.user.bean.NobleAccountBean;

import java.util.List;

public interface IAccountView extends MvpView {
    void showAccountItems(List<AccountItemBean> list);

    void showNobleAccount(NobleAccountBean bean);

    void showYuchi(String str);

    void showSilver(String str);
}
