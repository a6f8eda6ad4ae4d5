// Stand-in for the GL renderer of the player view (render_type 2), which draws the native player's frames through
// OpenGL: here it is the SurfaceView renderer, which hands its surface to the player and draws nothing itself.
package com.evmeto.sdk.player.widget;

import android.content.Context;

public class GLSurfaceVideoView extends SurfaceVideoView2 {
    public GLSurfaceVideoView(Context context) {
        super(context);
    }
}
