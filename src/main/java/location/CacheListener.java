package location;

/** Told the outcome of a location request. */
public interface CacheListener {
    void onLocateSuccess(CacheEntry entry);

    void onLocateFailed(int errorCode, String errorMessage);
}
