package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room widgets: the activity widgets a live room shows beside the chat. The money
 * widget (id "1") opens the earn page on the stand-in's web host and needs a login. And the check a user whose
 * chat the danmu server holds (391) must pass, and the fans medal package, noble symbols and level icons the chat lines draw: verifyInfo tells which, verifyValidate checks the answer.
 */
public class DanmuRoutes implements LocalServer.Routes {

    @Override
    public void register(final LocalServer server) {
        server.route("/mgapi/live/speedapp/liveroom/widgetInfo", r -> {
            List<Map<String, String>> widgets = new ArrayList<>();
            Map<String, String> money = new LinkedHashMap<>();
            money.put("widgetId", "1");
            money.put("widgetName", "Gold tasks");
            money.put("widgetIcon", "");
            money.put("jumpType", "3");
            money.put("jumpTo", server.url() + "/h5/earn");
            money.put("login", "1");
            widgets.add(money);
            return widgets;
        });
        // The fans medals: one package for all rooms (its backgrounds all_<guard level>.png), valid from 2020 to 2100.
        final Map<String, byte[]> medals = new LinkedHashMap<>();
        for (int level = 0; level <= 7; level++) {
            medals.put("all_" + level + ".png", NetRoutes.png(0xFFAD1457));
        }
        final byte[] medalZip = NetRoutes.zip(medals);
        server.route("/resource/common/fans_medal_v2.json", r -> {
            Map<String, String> all = new LinkedHashMap<>();
            all.put("room_id", "all");
            all.put("zipUrl", server.url() + "/res/fans_medal_all.zip");
            all.put("md5", NetRoutes.md5(medalZip));
            all.put("start_time", "1577836800");
            all.put("end_time", "4102444800");
            return java.util.Collections.singletonList(all);
        });
        server.route("/res/fans_medal_all.zip", r -> new LocalServer.Raw("application/zip", medalZip));
        // The noble symbols by noble level; the chat lines show symbol_pic5.
        server.route("/live/Noble/getNobleAllSymbolList", r -> {
            Map<String, Map<String, String>> symbols = new LinkedHashMap<>();
            for (int level = 1; level <= 7; level++) {
                Map<String, String> symbol = new LinkedHashMap<>();
                symbol.put("level", String.valueOf(level));
                symbol.put("symbol_name", "Noble " + level);
                symbol.put("symbol_pic5", server.url() + "/img/noble_" + level + ".png");
                symbols.put(String.valueOf(level), symbol);
            }
            return symbols;
        });
        // The user and anchor level icons: a URL prefix and each level's path under it.
        for (final String who : new String[]{"Level", "AnchorLevel"}) {
            server.route("/live/src/get" + who + "IconV2", r -> {
                Map<String, String> icons = new LinkedHashMap<>();
                for (int level = 1; level <= 60; level++) {
                    icons.put(String.valueOf(level), who.toLowerCase() + "_" + level + ".png");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("urlPre", server.url() + "/img/");
                m.put("icon", icons);
                return m;
            });
        }
        // The app sends the user id as "token" here, and the user's token to verifyValidate.
        server.route("/livenc/accountVerify/verifyInfo", r -> {
            String uid = r.param("token", "");
            DataSet.User user = server.data.user(uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("validate_type", RoomRoutes.danmu.mustVerify.getOrDefault(uid, "4"));
            m.put("phone", user == null || user.phone == null ? "" : user.phone.replaceAll("(\\d{3})\\d{4}", "$1****"));
            m.put("douyu_phone", "10690000");
            m.put("code", "YZ" + uid);
            m.put("email", user == null || user.email == null ? "" : user.email);
            Map<String, Object> slide = new LinkedHashMap<>();
            slide.put("gt", "gt" + uid);
            slide.put("challenge", "ch" + uid);
            slide.put("success", "1");
            m.put("validate_str", slide);
            m.put("security_quiz", "{\"quizId\":\"q" + uid + "\",\"quizContent\":[{\"id\":\"1\",\"title\":\"Your first room?\","
                    + "\"answers\":[\"3001\",\"3002\"]}]}");
            return m;
        });
        // The code the phone or email check (type 2) sends the user, which the app sends back to verifyValidate.
        final Map<String, String> sentCodes = new java.util.concurrent.ConcurrentHashMap<>();
        for (String channel : new String[]{"sendPhoneCaptcha", "sendEmail"}) {
            server.route("/livenc/accountVerify/" + channel, r -> {
                DataSet.User user = server.data.userByToken(r.param("token", ""));
                if (user == null) {
                    throw new LocalServer.Fail(1, "no such user");
                }
                sentCodes.put(user.uid, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
                return "sent";
            });
        }
        // Passes the check only on the answer to what verifyInfo asked: the slide's validate for the challenge it gave
        // (the Geetest stand-in answers "<challenge>_validate"), the code sent for type 2, or (type 3) the code texted
        // to its number.
        server.route("/livenc/accountVerify/verifyValidate", r -> {
            DataSet.User user = server.data.userByToken(r.param("token", ""));
            String type = user == null ? null : RoomRoutes.danmu.mustVerify.get(user.uid);
            if (type == null) {
                throw new LocalServer.Fail(1, "no check pending");
            }
            boolean right = "1".equals(type) ? ("ch" + user.uid + "_validate").equals(r.param("geetest_validate"))
                    : "2".equals(type) ? r.param("code", "").equals(sentCodes.get(user.uid))
                    : RoomRoutes.danmu.texts.contains("YZ" + user.uid);
            if (!right) {
                throw new LocalServer.Fail(1, "验证失败");
            }
            RoomRoutes.danmu.mustVerify.remove(user.uid);
            return "verified";
        });
    }
}
