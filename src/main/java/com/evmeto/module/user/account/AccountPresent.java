/*
 * Drives the account screen. It fills a fixed list of three entries and pushes it to the view,
 * then requests the user's balances and forwards them to the view. Clicks are routed by comparing
 * the stored item's title resource id, and each route opens a web page through the router-provided
 * web module. The shared accountItems list must be filled by loadAccountItems before any click is
 * handled.
 */
package com.evmeto.module.user.account;

import android.app.Activity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.NumberUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.ApiUser;
import com.evmeto.module.user.R;
import com.evmeto.module.user.UserInfoManager;
import com.evmeto.module.user.bean.AccountItemBean;
import com.evmeto.module.user.bean.NobleAccountBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class AccountPresent extends MvpRxPresenter<IAccountView> {

    int titleNobleRecordResId = R.string.m_user_web_title_noble_record;
    int titleConsumeHistoryResId = R.string.m_user_web_title_consume_history;
    int titleTicketResId = R.string.m_user_web_title_ticket;
    /**
     * Holds the entries in display order; onItemClick indexes into it, so click positions must
     * follow this same order.
     */
    List<AccountItemBean> accountItems = new ArrayList<>();

    public void loadAccountItems() {
        AccountItemBean mItemBean = new AccountItemBean(titleNobleRecordResId, R.drawable.noble_consume_record);
        AccountItemBean mItemBean2 = new AccountItemBean(titleConsumeHistoryResId, R.drawable.icon_consume_history);
        AccountItemBean mItemBean3 = new AccountItemBean(titleTicketResId, R.drawable.icon_ticket);
        // Clearing first keeps repeated loads at three entries instead of appending duplicates.
        accountItems.clear();
        accountItems.add(mItemBean);
        accountItems.add(mItemBean2);
        accountItems.add(mItemBean3);
        getView().showAccountItems(accountItems);



        // The request carries the current user token.
        Subscription sl = ServiceGenerator.create(ApiUser.class).getMyGolds(DYHostAPI.videoApiHost, UserInfoManager.getInstance().getToken()).subscribe(new APISubscriber() {
            @Override
            public void onNext(Object t) {
                // The subscriber is untyped, so the payload is cast here; a payload of another
                // type would throw ClassCastException.
                handleNobleAccount((NobleAccountBean) t);
            }

            // Errors are swallowed, so on failure the view receives none of the balance calls.
            @Override
            protected void handleError(int code, String msg, Throwable t) {
            }

            public void handleNobleAccount(NobleAccountBean bean) {
                // yuchiToall goes through NumberUtils.parseNumber before becoming text, while
                // silver is shown as its plain string value.
                getView().showYuchi(String.valueOf(NumberUtils.parseNumber(bean.yuchiToall)));
                getView().showSilver(String.valueOf(bean.silver));
                getView().showNobleAccount(bean);
            }
        });
        addSubscription(sl);


    }

    public void openTicketPage(Activity context) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        webProvider.openWebPage(context, buildTicketUrl(), context.getString(R.string.m_user_web_title_ticket));
    }

    /**
     * Builds the ticket address: the relative path with a token parameter is signed by
     * DYEncryptionUtil.buildSignedUrl with a null third argument, then prefixed, giving webHost +
     * "/h5mobile/" + the signed path.
     */
    private String buildTicketUrl(){
        List<SdkNetParameterBean> params = new ArrayList<>();
        params.add(new SdkNetParameterBean("token", UserInfoManager.getInstance().getToken()));
        String url = "welcome/jump/3?";
        url = DYEncryptionUtil.buildSignedUrl(url, params, null);
        String real_url = DYHostAPI.webHost + "/h5mobile/" + url;
        return real_url;
    }

    public void openNobleRecordPage(Activity context) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        // The page id string and flag go to getPageUrl, which builds the address; this page and
        // the consume history page differ only in that id and the title.
        webProvider.openWebPage(context, webProvider.getPageUrl("10", true), context.getString(R.string.m_user_web_title_noble_record));
    }

    public void openConsumeHistoryPage(Activity context) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        webProvider.openWebPage(context, webProvider.getPageUrl("1", true), context.getString(R.string.m_user_web_title_consume_history));
    }

    /**
     * pos must be a valid index into accountItems, or get throws IndexOutOfBoundsException; an
     * item whose title id matches none of the three does nothing.
     */
    public void onItemClick(Activity context, int pos) {
        if (accountItems.get(pos).titleResId == titleNobleRecordResId) {
            openNobleRecordPage(context);
        } else if (accountItems.get(pos).titleResId == titleConsumeHistoryResId) {
            openConsumeHistoryPage(context);
        } else if (accountItems.get(pos).titleResId == titleTicketResId) {
            openTicketPage(context);
        }
    }

}
