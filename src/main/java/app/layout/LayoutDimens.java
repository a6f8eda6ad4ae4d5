/*
 * Groups fixed integer constants into nested holder classes by kind: level codes, type codes, and
 * small, medium and large values for padding, height, width, radius and speed. Every value is a
 * public static final int, so callers read it straight from the nested class without creating any
 * object.
 */
package app.layout;

public class LayoutDimens {
    public static class LevelCodes {
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
    }

    /**
     * Type codes run 8 to 11 and level codes 1 to 4, so no value belongs to both groups.
     */
    public static class TypeCodes {
        public static final int TYPE_1 = 8;
        public static final int TYPE_2 = 9;
        public static final int TYPE_3 = 10;
        public static final int TYPE_4 = 11;
    }

    public static class PaddingDimens {
        public static final int PADDING_SMALL = 50;
        public static final int PADDING_MEDIUM = 100;
        public static final int PADDING_LARGE = 150;
    }

    public static class HeightDimens {
        public static final int HEIGHT_SMALL = 40;
        public static final int HEIGHT_MEDIUM = 120;
        public static final int HEIGHT_LARGE = 160;
    }

    public static class WidthDimens {
        public static final int WIDTH_SMALL = 15;
        public static final int WIDTH_MEDIUM = 85;
        public static final int WIDTH_LARGE = 100;
    }

    public static class RadiusDimens {
        public static final int RADIUS_SMALL = 10;
        public static final int RADIUS_MEDIUM = 12;
        public static final int RADIUS_LARGE = 22;
    }

    public static class SpeedDimens {
        public static final int SPEED_SMALL = 10;
        public static final int SPEED_MEDIUM = 30;
        public static final int SPEED_LARGE = 40;
    }
}
