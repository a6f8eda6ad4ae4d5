package shader;

import android.content.Context;
import android.opengl.GLES20;

/**
 * setUniforms leaves texture unit 0 active with textureId bound to it.
 */
public class TextureShaderProgram extends ShaderProgram {
    public final int uMatrixLocation;
    public final int uTextureUnitLocation;

    public final int aPositionLocation;
    public final int aTextureCoordinatesLocation;

    public TextureShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId);
        uMatrixLocation = GLES20.glGetUniformLocation(program, UNIFORM_MATRIX);
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, UNIFORM_TEXTURE_UNIT);

        aPositionLocation = GLES20.glGetAttribLocation(program, ATTRIBUTE_POSITION);
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, ATTRIBUTE_TEXTURE_COORDINATES);
    }

    /**
     * The sampler uniform takes the unit index 0, not the texture id. Moving to another unit means
     * changing both the glActiveTexture argument and the glUniform1i value.
     */
    public void setUniforms(float[] matrix, int textureId) {
        // pass the model view projection matrix into the shader
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

        // Set the active texture unit to texture unit 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
