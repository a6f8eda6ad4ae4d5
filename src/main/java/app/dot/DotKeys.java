/*
 * Holds the string constants for performance tracking and dot reporting. Each top-level tag joins
 * an event code from EventKeys and a stat-item code from PrefKeys with "|". This follows the
 * documented form of action code, then stat item.
 */
package app.dot;

/**
 * 打点常量
 */
public interface DotKeys {

    /**
     * 统计标签：行为码|统计项
     */
    String FS_CLIENT_UI = "rml_fs_c|prf_pl_ui";
    /**
     * Client tags all start with EventKeys.FS_CLIENT, "rml_fs_c".
     */
    String FS_CLIENT_RO = "rml_fs_c|prf_pl_ro";
    String FS_CLIENT_RT = "rml_fs_c|prf_pl_rt";
    String FS_CLIENT_P2P = "rml_fs_c|prf_pl_p2p";
    String FS_CLIENT_SS = "rml_fs_c|prf_pl_ss";
    /**
     * The CO and HO tags carry a third segment "|1" that the other tags lack.
     */
    String FS_CLIENT_CO = "rml_fs_c|prf_pl_co|1";
    /**
     * Host tags start with EventKeys.FS_HOST, "rml_fs_h". Apart from HO, they share their item
     * codes with the client tags.
     */
    String FS_HOST_RO = "rml_fs_h|prf_pl_ro";
    String FS_HOST_RT = "rml_fs_h|prf_pl_rt";
    String FS_HOST_P2P = "rml_fs_h|prf_pl_p2p";
    String FS_HOST_SS = "rml_fs_h|prf_pl_ss";
    String FS_HOST_HO = "rml_fs_h|prf_pl_ho|1";

    /**
     * 事件标记
     */
    interface EventKeys {
        /**
         * 客户端
         */
        String FS_CLIENT = "rml_fs_c";

        /**
         * 主播端
         */
        String FS_HOST = "rml_fs_h";

        /**
         * 发送消息
         */
        String MSG_SEND = "msg_send";

        /**
         * 消息服务器连接
         */
        String MSG_SERVER_CONN = "msg_server_con";

        /**
         * 消息服务器连接失败
         */
        String MSG_SERVER_FAIL = "msg_server_fail";

        /**
         * 房间操作失败
         */
        String ROOM_OP_FAIL = "room_op_fail";

        /**
         * 消息崩溃
         */
        String MSG_CRASH = "msg_crash";

        /**
         * 应用启动
         */
        String APP_LAUNCH = "app_lau";
    }

    /**
     * The PL_* values are the second segments of the tags above. The MSG_DELAY and MC_* codes have
     * no matching tag here.
     */
    interface PrefKeys {
        String PL_UI = "prf_pl_ui";
        String PL_RO = "prf_pl_ro";
        String PL_RT = "prf_pl_rt";
        String PL_P2P = "prf_pl_p2p";
        String PL_SS = "prf_pl_ss";
        String PL_CO = "prf_pl_co";
        String PL_HO = "prf_pl_ho";

        /**
         * 消息发送延时
         */
        String MSG_DELAY = "prf_msg_delay";

        String MC_ST = "prf_mc_st";
        String MC_MT = "prf_mc_mt";
        String MC_T = "prf_mc_t";
    }

    /**
     * These values are held as strings, such as "1000", rather than as numbers.
     */
    interface ReportValues {
        String ONE = "1";
        String THOUSAND = "1000";
    }

}
