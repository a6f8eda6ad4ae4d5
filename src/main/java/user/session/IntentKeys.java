package user.session;

/** Intent Extra 常量 */
public interface IntentKeys {
  /** 来自于哪个Activity名称 */
  String FROM_ACTIVITY_NAME = "fromActivityName";
  /** 来自于哪个Activity标记 */
  String FROM_ACTIVITY_FLAG = "fac";
  /** 注册绑定手机带回参数 */
  String REG_TRAN_BEAN = "reg_tran_bean";
  /** 全屏 */
  String FULL_SCREEN = "fullScreen";

  /**
   * 添加判断登录的来源
   */
  String KEY_LOGIN_TYPE="KEY_LOGIN_TYPE";
}
