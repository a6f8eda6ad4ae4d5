package callbacks2;

/**
 * Told when an ad view was exposed (shown on screen).
 */
public interface AdExposureListener {
    void onExposure();
}
