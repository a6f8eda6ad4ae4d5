/*
 * Groups the string ids used when reporting tracking dots: page and module ids, an end-quit tag
 * and id, and the flag values "1" and "2"; none of it has behaviour.
 */
package jalbera;

/**
 * da 打点常量
 */

public interface DotConstants {

    /**
     * da 打点所用常量id
     */

    interface PageIds {
        String COM_MODULE = "com_module";
        String COM_MODULE_VIDEO = "com_module_video";
        String PAGE_VIDEO = "page_video";
        String PAGE_VRECORD_PRE = "page_vrecord_pre";
        String PAGE_VRECORD = "page_vrecord";
        String PAGE_VHOME = "page_vhome";
        String PAGE_STUDIO_LIVE = "page_studio_l";
        String PAGE_STUDIO_PLAYBACK = "page_studio_p";
        String PAGE_STUDIO_VIDEO = "page_studio_v";
        String PAGE_LIVE_ANCHOR = "page_live_anchor";
        String PAGE_TOPIC = "page_topic";
        String PAGE_HOT_VIDEO = "page_hotv";
        String PAGE_LIVE_VIDEO = "page_live_video";
        String PAGE_BEST_VIDEO = "page_bestv";
        String PAGE_OMNIBUS = "page_omnibus";
        String PAGE_VRANK_LIST = "page_vranklist";
        String PAGE_HOME_VIDEO = "page_home_video";
        String PAGE_FOLLOW_VIDEO = "page_follow_video";
        String PAGE_COLLECT = "page_collect";
        String PAGE_VIDEOTAPE = "page_videotape";
        String PAGE_MWM = "page_mwm";
        String PAGE_LIVE_PART = "page_livepart";
        String PAGE_RELATED = "page_related";
        String PAGE_VERTICAL_VIDEO = "page_vertical_video";
        String PAGE_GODCLIP = "page_godclip";//高光片段页面

        String PAGE_AUTHOR = "page_author";
        String PAGE_MY = "page_my";
    }

    interface EndupTags {
        /**
         * Joins the end-quit id and the COM_MODULE id with "|", the "tag|page" form that the
         * tag-dot manager reports.
         */
        String ENDUP_QUIT_COM_MODULE = "endup_quit|com_module";
    }

    interface EndupQuitIds {
        String ENDUP_QUIT = "endup_quit";
    }

    interface FlagValues {
        String VALUE_ONE = "1";
        String VALUE_TWO = "2";
    }
}
