package jalbera;

import com.evmeto.sdk.dot.Dot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * app日志打点批量上报
 */
public class LogDotBatch extends BaseDotUploader {

    /**
     * Log dots are sent ten per batch to the log URL with type 2.
     */
    public static final int BATCH_SIZE = 10;
    public List<Dot> dots;
    public DotEnvironment config;

    public LogDotBatch(DotEnvironment config) {
        this.config = config;
        // The wrapper synchronizes single calls, but iterating still needs a lock on the list.
        dots= Collections.synchronizedList(new ArrayList<Dot>());
    }

    @Override
    public String encodeDots(List<Dot> batch) {
        return config.serializeDots(batch);
    }

    @Override
    public String deviceInfo() {
        return config.getUserDevice();
    }

    @Override
    public List<Dot> pendingList() {
        return dots;
    }

    @Override
    public DotEnvironment presenter() {
        return config;
    }

    @Override
    public String uploadUrl() {
        return config.getLogUrl();
    }

    @Override
    public int batchSize() {
        return BATCH_SIZE;
    }

    @Override
    public int dotType() {
        return 2;
    }

}
