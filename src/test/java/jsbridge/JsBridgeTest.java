package jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;
import localserver.LocalServer;

/**
 * The "DYBridge" a page calls: a call runs the named bridge class's method and its result goes back to the page;
 * unknown classes, bad JSON and credential calls from pages off the white list are answered with their errors.
 * (The page is served by the loopback server; its script's calls are made here as the page would make them.)
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private LocalServer server;
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void openPage() throws Exception {
        AppConfig.application = RuntimeEnvironment.getApplication();
        server = LocalServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        String page = server.url() + "/h5/bridge.html";
        webView.loadUrl(page);
        bridge = new JsBridge(webView, page);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String reply() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void aStorageSetThenGetAnswersThePageWithTheValue() {
        bridge.dispatchInvocation("Storage", "set", "{\"key\":\"k\",\"value\":\"v1\"}", "cb1");
        assertEquals("javascript:DYBridge.__callback('cb1','invoke',0,'',null);", reply());
        bridge.dispatchEvent("Storage", "get", "{\"key\":\"k\"}", "cb2");
        assertEquals("javascript:DYBridge.__callback('cb2','event',0,'',{\"value\":\"v1\"});", reply());
    }

    @Test
    public void unknownClassesBadJsonAndOffListCredentialCallsAreRefused() {
        bridge.dispatchInvocation("Nothing", "call", "{}", "a");
        assertTrue(reply().startsWith("javascript:DYBridge.__callback('a','invoke',10101,"));
        bridge.dispatchInvocation("Storage", "get", "{not json", "b");
        assertTrue(reply().startsWith("javascript:DYBridge.__callback('b','invoke',10201,"));
        bridge.dispatchInvocation("Room", "configDataForKey", "{}", "r");
        assertEquals("javascript:DYBridge.__callback('r','invoke',10202,'key不能为空','');", reply());
        bridge.dispatchInvocation("User", "getToken", "{}", "c");
        assertEquals("javascript:DYBridge.__callback('c','invoke',10301,'url不在白名单','');", reply());
    }
}
