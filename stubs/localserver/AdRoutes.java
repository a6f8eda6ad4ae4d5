package localserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-house ad server (ApiConfig.RTB_API_URL): ad slots answer with an ad for a live room of the data set
 * (the feed slots of the column pages, one room each in turn); the room's game slot answers with a game
 * promotion for the room asked about; exposure and click reports are taken and kept in the received list.
 * Another slot gets the ad of WebShareRoutes' ad set for it, if any.
 */
public class AdRoutes implements LocalServer.Routes {

    /** The column page's two feed ad slots. */
    static final String[] FEED_SLOTS = {"7013222", "7013223"};
    /** The live room's game promotion slot (AdBannerView's bottom AdBizSuptView). */
    static final String ROOM_SLOT = "7113226";
    /** The earn page's banner slot (MakeMoneyPresent through the rush AdSdk). */
    static final String EARN_SLOT = "2";

    @Override
    public void register(final LocalServer server) {
        final DataSet data = server.data;

        server.route("/japi/sign/app/getinfo", r -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            List<DataSet.Room> rooms = data.liveRooms(null);
            for (String posid : r.param("posid", "").split(",")) {
                if (EARN_SLOT.equals(posid)) {
                    ads.add(webAd(posid, server.url()));
                    continue;
                }
                if (ROOM_SLOT.equals(posid)) {
                    ads.add(gameAd(posid, r.param("roomid", "0"), server.url()));
                    continue;
                }
                int slot = java.util.Arrays.asList(FEED_SLOTS).indexOf(posid);
                if (slot < 0 || slot >= rooms.size()) {
                    ads.addAll(WebShareRoutes.ads(server, posid)); // the ad set's positions (WebShareRoutes.ADS)
                    continue;
                }
                DataSet.Room room = rooms.get(slot);
                Map<String, Object> ec = new LinkedHashMap<>();
                ec.put("bname", room.roomName);
                ec.put("btext", "Watch now");
                ec.put("is_vertical", room.vertical ? "1" : "0");
                ec.put("nrt", room.nrt);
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

    /** A game download ad (link type 2) for the room; its download link is not served here. */
    static Map<String, Object> gameAd(String posid, String roomId, String base) {
        Map<String, Object> ec = new LinkedHashMap<>();
        ec.put("appid", "g1");
        ec.put("aname", "Example Game");
        ec.put("pname", "com.example.game");
        ec.put("icon", "");
        ec.put("btext", "Play Example Game");
        ec.put("cid", "1");
        ec.put("cname", "Games");
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("cid", "c" + posid + "-" + roomId);
        ad.put("mid", "m" + posid);
        ad.put("posid", posid);
        ad.put("srcid", "");
        ad.put("link", base + "/ad/game.apk");
        ad.put("linktype", "2");
        ad.put("adtitle", "Example Game");
        ad.put("isthird", "0");
        ad.put("ec", JSON.toJSONString(ec));
        return ad;
    }

    /** A picture ad that opens a web page (link type 0); the picture comes from the server's image route. */
    static Map<String, Object> webAd(String posid, String base) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("cid", "c" + posid);
        ad.put("mid", "m" + posid);
        ad.put("posid", posid);
        ad.put("srcid", base + "/img/earn_banner.png");
        ad.put("link", base + "/h5/earn");
        ad.put("linktype", "0");
        ad.put("adtitle", "Earn more");
        ad.put("isthird", "0");
        ad.put("ec", "{}");
        return ad;
    }
}
