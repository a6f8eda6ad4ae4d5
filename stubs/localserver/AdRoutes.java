package localserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-house ad server (ApiConfig.RTB_API_URL): ad slots answer with an ad for a live room of the data set
 * (the feed slots of the column pages, one room each in turn); exposure and click reports are taken and kept
 * in the received list. A slot it does not hold gets no ad.
 */
public class AdRoutes implements LocalServer.Routes {

    /** The column page's two feed ad slots. */
    static final String[] FEED_SLOTS = {"7013222", "7013223"};

    @Override
    public void register(final LocalServer server) {
        final DataSet data = server.data;

        server.route("/japi/sign/app/getinfo", r -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            List<DataSet.Room> rooms = data.liveRooms(null);
            for (String posid : r.param("posid", "").split(",")) {
                int slot = java.util.Arrays.asList(FEED_SLOTS).indexOf(posid);
                if (slot < 0 || slot >= rooms.size()) {
                    continue;
                }
                DataSet.Room room = rooms.get(slot);
                Map<String, Object> ec = new LinkedHashMap<>();
                ec.put("bname", room.roomName);
                ec.put("btext", "Watch now");
                ec.put("is_vertical", room.vertical ? "1" : "0");
                ec.put("nrt", "0");
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("cid", "c" + posid);
                ad.put("mid", "m" + posid);
                ad.put("posid", posid);
                ad.put("srcid", room.cover);
                ad.put("link", room.roomId);
                ad.put("linktype", "4");
                ad.put("adtitle", room.roomName);
                ad.put("isthird", "0");
                ad.put("ec", JSON.toJSONString(ec));
                ads.add(ad);
            }
            return ads;
        });
        server.route("/lapi/sign/app/rtpv", r -> null);
        server.route("/lapi/sign/app/click", r -> null);
    }
}
