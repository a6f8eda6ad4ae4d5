/*
 * Holds one interleaved vertex buffer for a quad, binds its position and texture-coordinate slices
 * to a shader program, and draws it; bindAttributes must run before draw, and again after
 * setVertices replaces the buffer.
 */
package app.graphics;

import android.opengl.GLES20;

import gl.VertexAttribute;
import shader.MvpStShaderProgram;

public class TexturedQuad {
    public static final int POSITION_SIZE = 3, TEXCOORD_SIZE = 2;
    /**
     * 20 bytes is five 4-byte floats per vertex: three position values followed by two texture
     * coordinates.
     */
    public static final int STRIDE = 20;

    public VertexAttribute buffer;

    public TexturedQuad(float[] textureCoordinates) {
        buffer = new VertexAttribute(textureCoordinates);
    }

    public void bindAttributes(MvpStShaderProgram shaderProgram) {
        buffer.bindAttribute(0, shaderProgram.getPositionAttributeLocation(), POSITION_SIZE, STRIDE);
        buffer.bindAttribute(POSITION_SIZE, shaderProgram.getTextureCoordinatesAttributeLocation(), TEXCOORD_SIZE, STRIDE);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void setVertices(float[] vertices) {
        buffer = new VertexAttribute(vertices);
    }
}
