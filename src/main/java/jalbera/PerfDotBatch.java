package jalbera;

/**
 * 性能数据收集
 */
public class PerfDotBatch extends LogDotBatch {

    /**
     * Reuses the log batch setup; only the URL and type 3 differ.
     */
    public PerfDotBatch(DotEnvironment pre) {
        super(pre);
    }

    @Override
    public String uploadUrl() {
        return config.getPerfUrl();
    }

    @Override
    public int dotType() {
        return 3;
    }
}
