/*
 * Holds a "ustrn" user task message and turns its task id into a string resource for display. The
 * constructor sets all five fields to "", injection then fills them, and taskTypeContent reads
 * tid.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.module.liveplayer.R;
import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class UserTaskMsgBean extends PelsaTiaObject implements Serializable {

    public static final String TYPE = "ustrn";

    /**
     * These are instance fields, but because they are final and set to string constants they are
     * constant variables, which lets them serve as case labels below.
     */
    public final String TT_WATCH_VIDEO = "102";//完成观看视频
    public final String TT_FOCUS = "103";//成功关注主播
    public final String TT_DANMU = "104";//成功发送弹幕
    public final String TT_SHARE = "105";//成功分享本视频

    @AliasKey("uid")
    public String uid = "";
    @AliasKey("rid")
    public String rid = "";
    /**
     * 任务id
     */
    @AliasKey("tid")
    public String tid = "";
    @AliasKey("cnt")
    public String cnt = "";
    @AliasKey("gd")
    @DefaultValue("0")
    public String gd = "";

    public UserTaskMsgBean() {
        super();
        this.uid = "";
        this.rid = "";
        this.tid = "";
        this.cnt = "";
        this.gd = "";
    }

    /**
     * Maps tid to an index, then the index to a resource id. For example, "104" gives 2 and then
     * R.string.lp_cm_task_danmu_type, while an unknown tid leaves -1 and the method returns 0. tid
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    public int taskTypeContent() {
        int res = -1;
        switch (tid) {
            case TT_WATCH_VIDEO:
                res = 0;//视频
                break;
            case TT_FOCUS:
                res = 1;//关注
                break;
            case TT_DANMU:
                res = 2;//弹幕
                break;
            case TT_SHARE:
                res = 3;//分享
                break;
        }
        switch (res) {
            case 0:
                return R.string.lp_cm_task_video_type;
            case 1:
                return R.string.lp_cm_task_follow_type;
            case 2:
                return R.string.lp_cm_task_danmu_type;
            case 3:
                return R.string.lp_cm_task_share_type;
        }
        return 0;
    }
}
