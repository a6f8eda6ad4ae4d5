package localserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The static hosts of the util part: the image CDN (pictures the data set names, "/img/...") answers an 8x8 PNG (a 1x1 GIF for ".gif"),
 * and the font host (NumberConfusionFontManager's "/app/res/font/&lt;id&gt;.ttf") answers the digit font's file for
 * an id of the data set's rooms ("n" + room id); another id is not found.
 */
public class UtilRoutes implements LocalServer.Routes {

    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNocFDAihiGlgQA+gM4Acru2/oAAAAASUVORK5CYII=");

    @Override
    public void register(final LocalServer server) {
        server.route("/img/*", r -> r.path.endsWith(".gif") ? new LocalServer.Raw("image/gif", GIF) : new LocalServer.Raw("image/png", PNG));
        server.route("/app/res/font/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.ttf$", "");
            if (!id.startsWith("n") || server.data.room(id.substring(1)) == null) {
                throw new LocalServer.Status(404);
            }
            return new LocalServer.Raw("font/ttf", ("digits:" + id).getBytes(StandardCharsets.UTF_8));
        });
    }
}
