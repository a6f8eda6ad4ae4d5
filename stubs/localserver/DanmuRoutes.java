package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room widgets (issue 9): the activity widgets a live room shows beside the chat. The money
 * widget (id "1") opens the earn page on the stand-in's web host and needs a login.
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
    }
}
