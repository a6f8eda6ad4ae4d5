/*
 * Callbacks through which AccountPresenter pushes the menu list, the balance bean and two balance
 * strings already formatted for display.
 */
package account;

import com.evmeto.module.user.bean.AccountItemBean;
import com.evmeto.module.user.bean.NobleAccountBean;

import mvp.MvpView;

import java.util.List;

public interface AccountView extends MvpView {

    void showAccountItems(List<AccountItemBean> accountItemBeans);
    void showNobleAccount(NobleAccountBean nobleAccountBean);
    void showYuchi(String yuchi);
    void showSilver(String silver);

}
