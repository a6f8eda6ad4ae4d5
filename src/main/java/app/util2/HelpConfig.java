/*
 * Feedback constants: the key that names the QQ feedback entry, and the official feedback number.
 */
package app.util2;

public interface HelpConfig {
  // 意见反馈qq接口
  String HELP_QQ_KEY = "help_qq";
  // 官方意见反馈qq
  String HELP_QQ_NUMBER = "123456789";
}
