/*
 * One entry of a recommendation page that can carry a room, category, anchor or topic lists, or an
 * ad banner, along with title text and selection and visibility flags.
 */
package category.model;

import com.evmeto.rush.roomlist.model.AdListBean;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.RecAnchorBean;
import com.evmeto.rush.roomlist.model.RecCate3Bean;
import com.evmeto.rush.roomlist.model.RecTopicBean;

import java.util.List;

public class RecommendPageModel {
    public String tag;
    public boolean loading = false;
    public boolean visible = true;
    public String title;
    public String subtitle;

    public LiveRecRoom room;

    public boolean selected = false;

    public List<RecCate3Bean> cate3List;
    public List<RecAnchorBean> anchors;
    public List<RecTopicBean> topicList;
    public AdListBean adBanner;

    /**
     * Placeholder form: sets only the loading flag and the tag, leaving all content fields null.
     */
    public RecommendPageModel(boolean loading, String tag) {
        this.loading = loading;
        this.tag = tag;
    }

    public RecommendPageModel() {
    }

    /**
     * Room form: sets only room, so loading stays false and visible stays true.
     */
    public RecommendPageModel(LiveRecRoom room) {
        this.room = room;
    }

}
