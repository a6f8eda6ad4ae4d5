/*
 * Sends one player event record per call as an HTTP post. Each public report method sets ec, and
 * some also set vid, then calls send with a ps code and an ext string. send builds a PlayerDot
 * from the current fields plus values from DotEnvironment, serializes a one-element list, and
 * posts it with a User-Device header. Values set through setters stay on the reporter, so vid,
 * pid, surl and type carry over to every later report.
 */
package player2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.dot.player.PlayerDot;

import jalbera.DotEnvironment;
import app.net.http2.HttpClientHolder;
import app.net.http2.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerDotReporter {

    public static final String TAG = "PlayerDotManager";

    public String vid;
    public String surl;
    public String pid;
    public String ec;
    /**
     * Sent with every record until setType changes it.
     */
    public String type = "1";

    /**
     * Supplies the device, instance, version and user values for each record, as well as the
     * serializer for the list.
     */
    public DotEnvironment dotConfig;

    public PlayerDotReporter(DotEnvironment dotConfig) {
        this.dotConfig = dotConfig;
    }

    public static PlayerDotReporter create(DotEnvironment dotConfig) {
        return new PlayerDotReporter(dotConfig);
    }

    public void startPlay() {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        //状态，可选：0/1/2/3/4/5,*示例：success : 1,failure: 2
        send(1, "");

    }

    public void reportFailure(String reason) {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        //状态，可选：0/1/2/3/4/5,*示例：success : 1,failure: 2
        send(2, reason);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void reportOpen(String ext) {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        //状态，可选：0/1/2/3/4/5
        send(0, ext);
    }

    public void reportError(String errorNum) {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        //状态，可选：0/1/2/3/4/5
        send(5, errorNum);
    }

    public void reportSpecError(String vid, int specError, int errorNum) {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        // Replaces the stored vid, so later reports without a vid argument also use this one.
        this.vid = vid;
        // For example, specError 2 and errorNum 7 produce an ext object with string fields
        // error_num "7" and spec_error "2".
        Map<String, String> ext = new HashMap<>();
        ext.put("error_num", String.valueOf(errorNum));
        ext.put("spec_error", String.valueOf(specError));

        //状态，可选：0/1/2/3/4/5,*示例：success : 1,failure: 2
        send(3, JSON.toJSONString(ext));
    }

    public void reportErrorNum(String vid, String errorNum) {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        this.vid = vid;
        Map<String, String> ext = new HashMap<>();
        // errorNum is stored exactly as given, without any conversion.
        ext.put("error_num", errorNum);

        //状态，可选：0/1/2/3/4/5,*示例：success : 1,failure: 2
        send(3, JSON.toJSONString(ext));
    }

    public void reportStop() {
        //状态，可选：0/非0,0表示successs，非0表示failure
        this.ec = "0";
        //状态，可选：0/1/2/3/4/5,*示例：success : 1,failure: 2
        send(4, "");
    }

    /**
     * ps codes passed by this class: 0 open, 1 start, 2 failure, 3 error number or spec error, 4
     * stop, 5 error.
     */
    private void send(int ps, String ext) {

        // Without a vid nothing is sent and no error is raised, so setVid or a method taking vid
        // must run before any report.
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        // pid and surl fall back to empty strings when unset; ec, ext and type are passed as they
        // are.
        PlayerDot dot = new PlayerDot()
                .setUid(dotConfig.getInstanceId())
                .setVid(vid)
                .setPid(pid != null ? pid : "")
                .setSurl(surl != null ? surl : "")
                .setDid(dotConfig.getDeviceId())
                .setPs(ps)
                .setAver(dotConfig.getAppVersion())
                .setEc(ec)
                .setExt(ext)
                .setType(type);

        List<PlayerDot> dots = new ArrayList<>();
        dots.add(dot);

        // The serialized list travels in the "multi" form field next to the fixed isRoom and v
        // values.
        String serialized = dotConfig.serializePlayerDots(dots);
        Map<String, String> params = new HashMap<>();
        params.put("multi", serialized);
        params.put("isRoom", "0");
        params.put("v", "2.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Device", dotConfig.getUserDevice());

        // The first argument comes from dotConfig.getUserId(). Both callback methods are empty, so
        // this class ignores the outcome of the post.
        HttpClientHolder.postWithHeaders(dotConfig.getUserId(), params, headers, new JsonCallback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
