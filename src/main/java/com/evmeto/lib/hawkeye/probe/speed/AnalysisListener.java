package com.evmeto.lib.hawkeye.probe.speed;

/**
 * Gets a finished (or failed) call's timings from SpeedAnalysis.
 */
public interface AnalysisListener {
    void analysisNetworkInfo(NetworkInfo networkInfo);
}
