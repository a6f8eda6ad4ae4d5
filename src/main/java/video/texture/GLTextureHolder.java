/*
 * Wraps a SurfaceTexture created from a GL texture name and records whether it is detached from
 * its GL context or released. detach, attach and release each lock on the texture object. This
 * keeps each flag change and its matching texture call together with respect to the other two
 * methods.
 */
package video.texture;

import android.graphics.SurfaceTexture;

import elsatix.LogUtils;

public class GLTextureHolder {
  
  public boolean detached;
  public boolean released;
  public final SurfaceTexture surfaceTexture;
  
  public GLTextureHolder(int texName) {
    this.surfaceTexture = new SurfaceTexture(texName);
  }
  
  public void detach() {
    synchronized (this.surfaceTexture) {
      // The flag is set before detachFromGLContext, so if that call throws, the holder still
      // reports that it is detached.
      this.detached = true;
      this.surfaceTexture.detachFromGLContext();
    }
  }
  
  public SurfaceTexture getSurfaceTexture() {
    return this.surfaceTexture;
  }
  
  public boolean isAttached() {
    return !this.detached;
  }
  
  public boolean isDetached() {
    return this.detached;
  }
  
  public boolean isReleased() {
    return this.released;
  }
  
  public void release() {
    synchronized (this.surfaceTexture) {
      this.surfaceTexture.release();
      this.released = true;
      LogUtils.logInfo("GLSurfaceVideoView", "release GLSurfaceTexture ~");
    }
  }
  
  public void attach(int texName) {
    synchronized (this.surfaceTexture) {
      this.detached = false;
      this.surfaceTexture.attachToGLContext(texName);
    }
  }
}
