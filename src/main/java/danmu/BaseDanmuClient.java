/*
 * Abstract session base that forwards connect, teardown, login and send calls to one
 * DanmuConnectManager, adding the subclass's getType() where the manager needs the connection
 * kind. Subclasses supply the rest of DanmuSession, and getProtocolVersion is fixed at 2 here.
 */
package danmu;

import com.evmeto.sdk.danmu.DanmuConnectManager;
import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import java.util.List;

public abstract class BaseDanmuClient implements DanmuSession {

    public static final int DEFAULT_TIMEOUT = 28;//默认超时时间

    /**
     * Static and mutable, so a change applies to every client at once; it starts at
     * DEFAULT_TIMEOUT.
     */
    public static int timeoutSeconds = DEFAULT_TIMEOUT;//超时时间

    public static final int STATE_CONNECTING = 3;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CLOSED = 2;


    public DanmuConnectManager connectManager;

    /**
     * This runs before any subclass constructor, so the manager receives this session before
     * subclass fields are initialised.
     */
    public BaseDanmuClient() {
        connectManager = DanmuConnectManager.attach(this);
    }
    public void connect(String roomId, List<DanmuServerInfo> connectInfos) {
        connectManager.connect(roomId, connectInfos, getType());
    }

    /**
     * disconnect hands off to the manager's restart call.
     */
    public void disconnect() {
        connectManager.restart();
    }

    public void login(String roomId, boolean isReconn) {
        connectManager.disconnect(roomId, getType(), isReconn, this);
    }


    public void sendDanmuMessage(String content, int color, int propCount, long latency) {
        connectManager.sendRoomRequest(content, color, propCount, latency);
    }

    /**
     * Any exception from sendRaw is printed and swallowed, so callers get no signal of failure.
     */
    public void sendBatch(String[] data) {
        try {
            connectManager.sendRaw(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getProtocolVersion() {
        return 2;
    }
}
