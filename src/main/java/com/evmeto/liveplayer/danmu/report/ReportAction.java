/*
 * Lists the three report targets, each with a display label and the code string used for it in the
 * protocol.
 */
package com.evmeto.liveplayer.danmu.report;

public enum ReportAction {
    DANMU("举报弹幕", "0"),
    NICKNAME("举报昵称", "1"),
    AVATAR("举报头像", "2");
    
    public String text;
    public String protocolCode;

    private ReportAction(String text, String protocolCode) {
        this.text = text;
        this.protocolCode = protocolCode;
    }
}
