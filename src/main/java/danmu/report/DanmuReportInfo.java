/*
 * Holds the reported user's id, nickname, message text, chat id, source and super admin flag.
 */
package danmu.report;

/**
 * Description : 举报的内容数据
 */

public class DanmuReportInfo {
    public String userId;
    public String nickname;
    public boolean superAdmin;
    public String content;
    public String chatId;
    public String source;
}
