package com.evmeto.sdk.dot;

/**
 * Tracking codes shared by dot events. Callers reference them by their letter keys.
 */
public interface BaseDotConstant {
    interface DotType {
        String a = "1";
        String b = "2";
    }

    interface ActionCode {
        String a = "endup_quit";
    }
    /**
     * Joins the ActionCode value and PageCode.c with a '|' separator, so it must change if either
     * of them does.
     */
    interface DotTag{
        String a="endup_quit|com_module";
    }

    /**
     * a-z 从前往后排序
     */
    interface PageCode {
        String a = "page_studio_l";
        String b = "page_studio_p";
        String c = "com_module";
        String d = "page_video";
        String e = "page_vrecord";
        String f = "page_studio_v";
        String g = "page_vrecord_pre";
        String h = "page_vhome";
        String i = "page_topic";
        String j = "com_module_video";
        String k = "page_hotv";
        String l = "page_omnibus";
        String m = "page_bestv";
        String n = "page_vranklist";
        String o = "page_home_video";
        String p = "page_follow_video";
        String q = "page_collect";
        String r = "page_videotape" ;
        String s = "page_mwm";
        String t = "page_livepart";
        String u = "page_related";
        String v = "page_live_video";
        String w="page_vertical_video";
        String x="page_godclip";
        String y="page_author";
        String z="page_my";
        /**
         * Comes after z, since every lowercase key is already in use.
         */
        String A="page_live_anchor";
    }


}
