package player;

/**
 * Player view options.
 */
public class MenuItemData {

    /**
     * How the video is drawn: the render_type attribute of PlayerView2.
     */
    public static class RenderType {
        public static final int DEFAULT = 0;
        public static final int TEXTURE = 1;
        public static final int GL = 2;
    }
}
