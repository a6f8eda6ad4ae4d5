/*
 * Static helpers for the report flow: formatting the reported message for display, showing a
 * dialog without letting show throw, and turning a danmu user bean into a DanmuReportInfo.
 */
package danmu.report;

import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.context.AppConfig;

import com.evmeto.liveplayer.danmu.bean.UserInfoBean;
import com.evmeto.module.liveplayer.R;

/**
 * Description : 举报相关的一些Utils
 */

public class DanmuReportUtils {

    /**
     * Returns "nickname：content" with the nickname colored, e.g. name "Ann" and content "hi" give
     * "Ann：hi" with characters 0 to 3 colored. A null report, or an empty name or content, gives
     * an empty string.
     */
    public static CharSequence buildHighlightText(DanmuReportInfo report) {
        if(report == null) {
            return "";
        }

        CharSequence highlightText = "";
        String name = report.nickname;
        String chatContent = report.content;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(chatContent)) {
            highlightText = new SpannableStringBuilder(name + "：" + chatContent);
            ((SpannableStringBuilder) highlightText).setSpan(new ForegroundColorSpan(AppConfig.application.getResources().getColor(R.color.cmm_color_ff5d23)),
                    0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return highlightText;
    }

    /**
     * Any exception from show is printed and swallowed.
     */
    public static void showSafely(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bean gives null, which canReport then rejects with a toast; source is passed through
     * as given.
     */
    public static DanmuReportInfo createReportInfo(String source, UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return null;
        }
        DanmuReportInfo reportInfo = new DanmuReportInfo();
        reportInfo.userId = userInfoBean.uid;
        reportInfo.nickname = userInfoBean.name;
        reportInfo.superAdmin = userInfoBean.isSuperAdmin();
        reportInfo.content = userInfoBean.content;
        reportInfo.chatId = userInfoBean.cid;
        reportInfo.source = source;
        return reportInfo;
    }
}
