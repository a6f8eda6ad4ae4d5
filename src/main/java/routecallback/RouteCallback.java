package routecallback;

/**
 * Where an ad's jump goes: the app registers one through RouteRegistry when the ad SDK starts.
 */
public interface RouteCallback {
    void enterLiveRoom(String roomId, String source);

    void openLiveCategory(String categoryId, String source);

    void openH5Page(String url);

    void openLiveRecord(String roomId);

    void openWebPage(String url);
}
