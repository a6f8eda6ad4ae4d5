/*
 * Computes the size a video is drawn at inside a view, where the integer scale type picks which
 * view side to keep and the other side comes from the video's ratio or a fixed ratio. Non-positive
 * video dimensions return the view size unchanged, and an unknown scale type returns 0x0.
 */
package app.player;

public class VideoScaler {

    public static VideoSize computeDisplaySize(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int scaleType) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new VideoSize(viewWidth, viewHeight);
        }

        // Calculate aspect ratio
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = (float) viewWidth / viewHeight;

        int newWidth = viewWidth;
        int newHeight = viewHeight;

        switch (scaleType) {
            case 0:
                // A landscape video in a view narrower than its ratio keeps the view width, so
                // view 1080x1920 with video 1920x1080 gives 1080x607; every other case keeps the
                // view height.
                if (videoRatio > 1.0F && !(viewRatio >= videoRatio)) {
                    // Keep the view width, derive the height
                    newHeight = (int) (viewWidth / videoRatio);
                } else {
                    // Keep the view height, derive the width
                    newWidth = (int) (viewHeight * videoRatio);
                }
                break;

            case 1: // 9:16
                if (viewWidth > viewHeight) {
                    newHeight = viewWidth * 9 / 16;
                } else {
                    newWidth = viewHeight * 9 / 16;
                }
                break;

            case 2: // 4:3
                if (viewWidth > viewHeight) {
                    // Here 1080 high gives 1440 wide, which fits inside a 1920x1080 view.
                    newWidth = viewHeight * 4 / 3;
                } else {
                    newHeight = viewWidth * 3 / 4;
                }
                break;

            case 3: // Keep the view size
                break;

            case 4:
                if (videoRatio > 1.0F && viewRatio >= videoRatio) {
                    newHeight = (int) (viewWidth / videoRatio);
                } else {
                    newWidth = (int) (viewHeight * videoRatio);
                }
                break;

            case 5:
                if (videoRatio > 1.0F || viewRatio >= videoRatio) {
                    newHeight = (int) (viewWidth / videoRatio);
                } else {
                    newWidth = (int) (viewHeight * videoRatio);
                }
                break;

            case 6:
                newHeight = (int) (viewWidth / videoRatio);
                break;

            case 7:
                // The derived side is at least the view's, so the picture covers the view: a
                // 1000x1000 view with a 2000x1000 video (ratio 2.0) takes the else branch and
                // gives 2000x1000.
                if (viewRatio >= videoRatio) {
                    newHeight = (int) (viewWidth / videoRatio);
                } else {
                    newWidth = (int) (viewHeight * videoRatio);
                }
                break;

            case 8:
                // The reverse test, so the derived side never exceeds the view and the whole
                // picture fits: the same 1000x1000 view with a ratio 2.0 video gives 1000x500.
                if (viewRatio >= videoRatio) {
                    newWidth = (int) (viewHeight * videoRatio);
                } else {
                    newHeight = (int) (viewWidth / videoRatio);
                }
                break;

            default:
                newWidth = 0;
                newHeight = 0;
                break;
        }

        return new VideoSize(newWidth, newHeight);
    }
}
