package com.evmeto.sdk.dot;

import java.util.ArrayList;
import java.util.List;

/**
 * Common dots: batches of 10, posted to the common upload URL and encoded by the DotInterface.
 */
public class CommonDotEvent extends BaseDotEvent {

    public static final int BATCH_SIZE = 10;

    private DotInterface dotInterface;

    private List<Dot> dots;

    /**
     * Each instance owns its own queue. The DotInterface must not be null, because every override
     * dereferences it.
     */
    public CommonDotEvent(DotInterface dotInterface) {
        this.dotInterface = dotInterface;
        dots = new ArrayList<>();
    }

    @Override
    public String getUploadUrl() {
        return dotInterface.getCommonUploadUrl();
    }

    @Override
    public List<Dot> getDots() {
        return dots;
    }

    @Override
    public String buildUploadBody(List<Dot> dots) {
        return dotInterface.encodeDots(dots);
    }

    @Override
    public String getDeviceInfo() {
        return dotInterface.getDeviceInfo();
    }

    @Override
    public DotInterface getDotInterface() {
        return dotInterface;
    }

    @Override
    public int getBatchSize() {
        return BATCH_SIZE;
    }

    @Override
    public int getDotType() {
        return TYPE_COMMON;
    }
}
