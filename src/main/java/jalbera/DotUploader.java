/*
 * Standard dot uploader: it sends normal-type dots in batches of 10, taking the URL, encoding and
 * device header from the DotEnvironment passed to the constructor.
 */
package jalbera;

import com.evmeto.sdk.dot.Dot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DotUploader extends BaseDotUploader {

    public static final int DEFAULT_BATCH_SIZE = 10;

    public DotEnvironment presenter;
    public List<Dot> pendingDots;

    @Override
    public int batchSize() {
        return DEFAULT_BATCH_SIZE;
    }

    @Override
    public int dotType() {
        return TYPE_NORMAL;
    }

    @Override
    public List<Dot> pendingList() {
        return pendingDots;
    }

    @Override
    public DotEnvironment presenter() {
        return presenter;
    }

    @Override
    public String uploadUrl() {
        // The presenter's channel code is used as the post target.
        return presenter.getChannelCode();
    }

    @Override
    public String encodeDots(List<Dot> dots) {
        return presenter.serializeDots(dots);
    }

    @Override
    public String deviceInfo() {
        return presenter.getUserDevice();
    }

    public DotUploader(DotEnvironment presenter) {
        this.presenter = presenter;
        // Collections.synchronizedList makes each single add, removeAll or addAll on the queue
        // atomic.
        this.pendingDots = Collections.synchronizedList(new ArrayList<Dot>());
    }
}
