/*
 * Holds vertex floats in a direct buffer in native byte order, the kind GLES20 can read, and
 * points one shader attribute at them.
 */
package gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexAttribute {
    public final FloatBuffer vertexData;

    public VertexAttribute(float[] data) {
        // Allocates 4 bytes per float. The buffer's position is left at the end after put, but
        // bindAttribute sets the position itself.
        vertexData = ByteBuffer
                .allocateDirect(data.length * 4)
                . order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(data);
    }

    public void bindAttribute(int dataOffset, int attributeLocation, int componentCount, int stride) {
        // dataOffset counts floats, because it sets a FloatBuffer position. stride is passed to GL
        // in bytes.
        vertexData.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, vertexData);
        GLES20.glEnableVertexAttribArray(attributeLocation);

        // Resets the position so that later binds start from a known state.
        vertexData.position(0);
    }
}
