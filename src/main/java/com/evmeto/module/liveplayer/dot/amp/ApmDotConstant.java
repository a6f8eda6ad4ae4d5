/*
 * Groups the string codes used for APM dots: flag and timeout params, action codes, performance
 * codes and composite tags. Each composite tag joins an action code and a performance code with
 * '|'. For example, CLIENT_RO_PERF is ACTION_CLIENT_FS followed by PERF_RO.
 */
package com.evmeto.module.liveplayer.dot.amp;

public interface ApmDotConstant {

    interface PARAMS {
        String FLAG_ENABLED = "1";
        String DEFAULT_TIMEOUT = "1000";
    }

    interface ActionCode{
        String ACTION_CLIENT_FS = "rml_fs_c";
        String ACTION_HOST_FS = "rml_fs_h";
        String ACTION_MSG_SEND = "msg_send";
        String ACTION_MSG_SERVER_CON = "msg_server_con";
        String ACTION_MSG_SERVER_FAIL = "msg_server_fail";  // 消息服务器连接失败
        String ACTION_ROOM_OP_FAIL = "room_op_fail";

        String ACTION_MSG_CRASH = "msg_crash";
        String ACTION_APP_LAUNCH = "app_lau";
    }

    interface PrfCode{
        String PERF_UI = "prf_pl_ui";
        String PERF_RO = "prf_pl_ro";
        String PERF_RT = "prf_pl_rt";
        String PERF_P2P = "prf_pl_p2p";
        String PERF_SS = "prf_pl_ss";
        String PERF_CO = "prf_pl_co";
        String PERF_HO = "prf_pl_ho";

        String PERF_MSG_DELAY = "prf_msg_delay";  // 消息延迟
        String PERF_MC_ST = "prf_mc_st";
        String PERF_MC_MT = "prf_mc_mt";
        String PERF_MC_T = "prf_mc_t";
    }

    String CLIENT_RO_PERF = "rml_fs_c|prf_pl_ro";
    String CLIENT_RT_PERF = "rml_fs_c|prf_pl_rt";
    String CLIENT_P2P_PERF = "rml_fs_c|prf_pl_p2p";
    String CLIENT_SS_PERF = "rml_fs_c|prf_pl_ss";

    /**
     * These two tags carry a third '|'-separated field, "1", after the action and performance
     * codes.
     */
    String CLIENT_CO_PERF_1 = "rml_fs_c|prf_pl_co|1";
    String CLIENT_UI_PERF = "rml_fs_c|prf_pl_ui";

    String HOST_RO_PERF = "rml_fs_h|prf_pl_ro";
    String HOST_RT_PERF = "rml_fs_h|prf_pl_rt";
    String HOST_P2P_PERF = "rml_fs_h|prf_pl_p2p";
    String HOST_SS_PERF = "rml_fs_h|prf_pl_ss";

    String HOST_HO_PERF_1 = "rml_fs_h|prf_pl_ho|1";
}
