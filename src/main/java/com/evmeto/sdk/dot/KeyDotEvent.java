package com.evmeto.sdk.dot;

import java.util.ArrayList;
import java.util.List;

/**
 * Pivotal dots: batches of 10, posted to the key upload URL and logged under the pivotal tag.
 */
public class KeyDotEvent extends BaseDotEvent {

    public static final int BATCH_SIZE = 10;

    private DotInterface dotInterface;

    private List<Dot> dots;

    /**
     * Each instance owns its own queue. The DotInterface must not be null, because every override
     * dereferences it.
     */
    public KeyDotEvent(DotInterface dotInterface) {
        this.dotInterface = dotInterface;
        dots = new ArrayList<>();
    }

    @Override
    public int getDotType() {
        return TYPE_PIVOTAL;
    }

    @Override
    public int getBatchSize() {
        return BATCH_SIZE;
    }

    @Override
    public String getUploadUrl() {
        return dotInterface.getKeyUploadUrl();
    }

    @Override
    public List<Dot> getDots() {
        return dots;
    }

    @Override
    public String buildUploadBody(List<Dot> dotList) {
        return dotInterface.encodeDots(dotList);
    }

    @Override
    public String getDeviceInfo() {
        return dotInterface.getDeviceInfo();
    }

    @Override
    public DotInterface getDotInterface() {
        return dotInterface;
    }
}
