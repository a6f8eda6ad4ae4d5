/*
 * Mutable width and height pair returned by the scaler.
 */
package app.player;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
