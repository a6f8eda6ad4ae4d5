/*
 * Wraps a linked GL program that draws with per-vertex color. It looks up the locations of the
 * matrix uniform and the position and color attributes once, at construction. Callers bind it with
 * useProgram, upload a 4x4 matrix through setUniforms, and use the attribute locations to point
 * vertex data at the shader.
 */
package shader;

import android.content.Context;
import android.opengl.GLES20;

public class ColorShaderProgram extends ShaderProgram {
    public final int uMatrixLocation;

    public final int aPositionLocation;
    public final int aColorLocation;

    public ColorShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId);
        // GL returns -1 for a name that the linked program does not declare, and that -1 is kept
        // here.
        uMatrixLocation = GLES20.glGetUniformLocation(program, UNIFORM_MATRIX);

        aPositionLocation = GLES20.glGetAttribLocation(program, ATTRIBUTE_POSITION);
        aColorLocation = GLES20.glGetAttribLocation(program, ATTRIBUTE_COLOR);
    }

    public void setUniforms(float[] matrix) {
        // Uploads 16 floats from offset 0, untransposed, to whichever program is current, so
        // useProgram must be called first.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getColorAttributeLocation() {
        return aColorLocation;
    }
}
