/*
 * Builds the web URLs for changing a password, signed with the current token, and for recovering a
 * forgotten one.
 */
package user.session;

import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;

import net.jalrenix.UrlSigner;

public class PasswordUrls {
  /**
   * 改密码
   */
  public static String getChangePasswordUrl() {
    List<SdkNetParameterBean> parameterBeans = new ArrayList<>();
    parameterBeans.add(new SdkNetParameterBean("token", UserManager.getInstance().getToken()));
    // The signed path and query string are appended after WEB_API_URL and a slash.
    String sign = UrlSigner.signUrl("change_password?", parameterBeans, null);
    return ApiConfig.WEB_API_URL + "/" + sign;
  }

  /**
   * Needs no login state; only the configured web host varies.
   */
  public static String getFindPasswordUrl() {
    return ApiConfig.WEB_URL + "/member/findpassword?mobile=true&client_sys=android";
  }
}
