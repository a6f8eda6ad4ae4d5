package jalbera;

import com.evmeto.sdk.dot.Dot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uses the same serializer and device header as LogDotBatch, but posts to the batch URL and
 * reports type 1.
 */
public class EventDotBatch extends BaseDotUploader {

    public DotEnvironment config;
    public static final int BATCH_SIZE = 10;
    public List<Dot> dots;

    public EventDotBatch(DotEnvironment config) {
        this.config = config;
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
        return config.getBatchUrl();
    }

    @Override
    public int batchSize() {
        return BATCH_SIZE;
    }

    @Override
    public int dotType() {
        return 1;
    }



}
