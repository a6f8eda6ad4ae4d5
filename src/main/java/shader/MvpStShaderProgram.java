/*
 * Wraps a program that draws a texture with two 4x4 matrices: a model-view-projection matrix for
 * positions and an ST matrix for texture coordinates. The constructor caches the attribute and
 * uniform locations from the linked program. setUniforms uploads both matrices to the program that
 * is current at the time of the call.
 */
package shader;

import android.content.Context;
import android.opengl.GLES20;

import com.evmeto.sdk.player.R;

public class MvpStShaderProgram extends ShaderProgram {

    /**
     * Raw resource ids of the bundled shader sources, for callers to pass to the constructor.
     */
    public static final int DEFAULT_VERTEX_SHADER_RES = R.raw.default_vertex_shader;
    public static final int DEFAULT_FRAGMENT_SHADER_RES = R.raw.default_fragment_shader;

    public int aPositionLocation;
    public int aTextureCoordinatesLocation;

    public int uMvpMatrixLocation;
    public int uStMatrixLocation;

    public MvpStShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId);

        // glGetAttribLocation returns -1 if a custom shader source names an attribute differently
        // from these constants.
        aPositionLocation = GLES20.glGetAttribLocation(program, ATTRIBUTE_POSITION);
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, ATTRIBUTE_TEXTURE_COORDINATES);

        uMvpMatrixLocation = GLES20.glGetUniformLocation(program, UNIFORM_MVP_MATRIX);
        uStMatrixLocation = GLES20.glGetUniformLocation(program, UNIFORM_ST_MATRIX);
    }

    public void setUniforms(float[] mvpMatrix, float[] stMatrix) {

        // pass the model view projection matrix and the texture transform matrix into the shader
        GLES20.glUniformMatrix4fv(uMvpMatrixLocation, 1, false, mvpMatrix, 0);
        // Like the MVP upload, this uses offset 0, is untransposed, and targets whichever program
        // is current.
        GLES20.glUniformMatrix4fv(uStMatrixLocation, 1, false, stMatrix, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }


    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
