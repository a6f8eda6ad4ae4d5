package evbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evmeto.dot.sdk.Dot;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.stats2.StatsInfoProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagDotUploadTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aFlushedDotIsPostedToTheCounterWithTheDeviceHeader() throws Exception {
        final BlockingQueue<String[]> received = new ArrayBlockingQueue<>(4);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            received.add(new String[]{exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("User-Device"),
                    URLDecoder.decode(body.toString(StandardCharsets.UTF_8.name()), "UTF-8")});
            byte[] answer = "{\"error\":0,\"msg\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();

        DotManager dots = DotManager.getInstance();
        dots.init("3.1.2", "1", new StatsInfoProvider() {
            public String getUid() { return "42"; }
            public String getAppKey() { return "device-token"; }
            public String getChannel() { return "wifi"; }
            public String getVersion() { return "dev-1"; }
            public long getTimestamp() { return 1700000000000L; }
            public String serialize(List<Dot> batch) { return com.alibaba.fastjson.JSON.toJSONString(batch); }
        });
        dots.notifyNormal("http://127.0.0.1:" + server.getAddress().getPort() + "/fish2");
        dots.postReportAndFlush("click_follow|page_home");

        String[] request = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the counter got no post", request);
        assertEquals("/fish2", request[0]);
        assertEquals("device-token", request[1]);
        assertTrue(request[2], request[2].contains("v=2.0") && request[2].contains("click_follow") && request[2].contains("page_home"));
    }
}
