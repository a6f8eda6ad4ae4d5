package com.evmeto.lib.hawkeye.probe.speed;

import com.evmeto.lib.hawkeye.probe.BaseMessage;
import java.util.Map;

/**
 * A speed (curl) task: the form body to post, and whether to keep the answer (save 1).
 */
public class SpeedMessage extends BaseMessage {
    public int save;
    public Map<String, String> body;
}
