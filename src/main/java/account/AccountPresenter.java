/*
 * Drives the account screen. loadData fills a fixed list of three menu entries, hands it to the
 * AccountView, and then requests the user's balances, forwarding them to the view when they
 * arrive. onItemClick maps a list position back to an entry by its title resource id and opens a
 * web page through the router's web provider. That page uses either a provider-built URL or a
 * ticket URL signed with the session token. The shared accountItems list is refilled by loadData
 * and read by onItemClick, so clicks only resolve after loadData has run.
 */
package account;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.AccountItemBean;
import com.evmeto.module.user.bean.NobleAccountBean;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.NumberUtils;
import mvp.RxPresenter;
import net.jalrenix.UrlSigner;
import rx.Observable;
import rx.Subscription;
import subscriber.SimpleSubscriber;
import user.session.AccountApi;
import user.session.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AccountPresenter extends RxPresenter<AccountView> {
    /**
     * Refilled on each loadData call. onItemClick indexes into it, so a position must stay below
     * its size, which is three after loadData.
     */
    public List<AccountItemBean> accountItems;

    /**
     * These three title ids also act as keys: onItemClick compares an entry's titleResId with
     * these fields to choose which page to open.
     */
    public int nobleRecordTitle = R.string.m_user_web_title_noble_record;
    public int consumeHistoryTitle = R.string.m_user_web_title_consume_history;
    public int ticketTitle = R.string.m_user_web_title_ticket;

    public AccountPresenter() {
        this.accountItems = new ArrayList<>();
    }

    /**
     * Signs the relative path with the session token as its only parameter, then prefixes
     * ApiConfig.WEB_URL to the signed result.
     */
    private String buildTicketUrl() {
        String welcomeStr = "welcome/jump/3?";
        List<SdkNetParameterBean> params = new ArrayList<>();
        SdkNetParameterBean tokenBean = new SdkNetParameterBean("token", UserManager.getInstance().getToken());
        params.add(tokenBean);
        String paramUrl = UrlSigner.signUrl(welcomeStr, params, null);
        return ApiConfig.WEB_URL + "" + paramUrl;
    }

    public void openConsumeHistory(Activity activity) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        String url = "1";
        webProvider.openWeb(activity, webProvider.buildWebUrl(url, true), activity.getString(R.string.m_user_web_title_consume_history));
    }

    public void openNobleRecord(Activity activity) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        String url = "10";
        webProvider.openWeb(activity, webProvider.buildWebUrl(url, true), activity.getString(R.string.m_user_web_title_noble_record));
    }

    /**
     * Unlike the other two pages, the ticket URL is built locally by buildTicketUrl instead of by
     * the provider's buildWebUrl.
     */
    public void openTicket(Activity activity) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        webProvider.openWeb(activity, buildTicketUrl(), activity.getString(R.string.m_user_web_title_ticket));
    }

    public void loadData() {

        AccountItemBean nobleBean = new AccountItemBean(nobleRecordTitle, R.drawable.noble_consume_record);
        AccountItemBean consumeBean = new AccountItemBean(consumeHistoryTitle, R.drawable.icon_consume_history);
        AccountItemBean ticketBean = new AccountItemBean(ticketTitle, R.drawable.icon_ticket);

        // Clearing first keeps repeated loadData calls from stacking duplicate entries. The order
        // of the adds below is the row order, so it fixes the position each entry has in
        // onItemClick.
        accountItems.clear();
        accountItems.add(nobleBean);
        accountItems.add(consumeBean);
        accountItems.add(ticketBean);

        // The menu is shown before the balance request starts, so the rows appear even when that
        // request is slow or fails.
        getView().showAccountItems(accountItems);

        Observable<NobleAccountBean> myGolds = ServiceFactory.createService(AccountApi.class)
                .getMyGolds(ApiConfig.API_URL, UserManager.getInstance().getToken());
        Subscription subscribe = myGolds
                .subscribe(new SimpleSubscriber<NobleAccountBean>() {
                    @Override
                    public void onNext(NobleAccountBean nobleAccountBean) {
                        // yuchiToall goes through NumberUtils.parseNumber before display, while
                        // silver is shown as-is through String.valueOf. The full bean is passed on
                        // last.
                        getView().showYuchi(String.valueOf(NumberUtils.parseNumber(nobleAccountBean.yuchiToall)));
                        getView().showSilver(String.valueOf(nobleAccountBean.silver));
                        getView().showNobleAccount(nobleAccountBean);
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        // Errors are ignored; the view keeps its current values.
                    }
                });
        // Hands the subscription to RxPresenter through addRequest, so it is tracked with the
        // presenter's other requests.
        addRequest(subscribe);
    }

    /**
     * Opens the page whose title id matches the entry at this position. A title that matches none
     * of the three fields does nothing, and a position outside accountItems throws
     * IndexOutOfBoundsException.
     */
    public void onItemClick(Activity activity, int position) {
        if (accountItems.get(position).titleResId == nobleRecordTitle) {
            openNobleRecord(activity);
        } else if (accountItems.get(position).titleResId == consumeHistoryTitle) {
            openConsumeHistory(activity);
        } else if (accountItems.get(position).titleResId == ticketTitle) {
            openTicket(activity);
        }
    }
}
