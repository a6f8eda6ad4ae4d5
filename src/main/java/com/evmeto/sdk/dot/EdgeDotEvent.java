package com.evmeto.sdk.dot;

import java.util.ArrayList;
import java.util.List;

/**
 * Edge dots: batches of 10, posted to the edge upload URL. Fields are protected so subclasses can
 * share the queue.
 */
public class EdgeDotEvent extends BaseDotEvent {
    public static final int BATCH_SIZE = 10;

    protected DotInterface dotInterface;

    protected List<Dot> dots;

    /**
     * Each instance owns its own queue. The DotInterface must not be null, because every override
     * dereferences it.
     */
    public EdgeDotEvent(DotInterface dotInterface) {
        this.dotInterface = dotInterface;
        dots = new ArrayList<>();
    }

    @Override
    public int getDotType() {
        return TYPE_EDGE;
    }

    @Override
    public String getUploadUrl() {
        return dotInterface.getEdgeUploadUrl();
    }

    @Override
    public List<Dot> getDots() {
        return dots;
    }

    @Override
    public int getBatchSize() {
        return BATCH_SIZE;
    }

    @Override
    public DotInterface getDotInterface() {
        return dotInterface;
    }

    @Override
    public String getDeviceInfo() {
        return dotInterface.getDeviceInfo();
    }

    @Override
    public String buildUploadBody(List<Dot> dotList) {
        return dotInterface.encodeDots(dotList);
    }
}
