/*
 * Base for the shader wrappers. It compiles a vertex shader and a fragment shader from raw
 * resources, links them into one program id, and defines the uniform and attribute names that
 * subclasses look up. Subclasses read program in their constructors after super returns, so every
 * GL call here needs a current GL context on the calling thread.
 */
package shader;

import android.content.Context;
import android.opengl.GLES20;

import glutil.ShaderCompiler;
import glutil.ShaderLinker;

public abstract class ShaderProgram {

    //Uniform names
    public static final String UNIFORM_MATRIX = "u_Matrix";
    /**
     * Each name must match the identifier declared in the shader source, or the location lookups
     * return -1.
     */
    public static final String UNIFORM_TEXTURE_UNIT = "u_TextureUnit";
    public static final String UNIFORM_COLOR = "u_Color";

    public static final String UNIFORM_MVP_MATRIX = "u_MVPMatrix";
    public static final String UNIFORM_ST_MATRIX = "u_STMatrix";

    //Attribute names
    public static final String ATTRIBUTE_POSITION = "a_Position";
    public static final String ATTRIBUTE_COLOR = "a_Color";
    public static final String ATTRIBUTE_TEXTURE_COORDINATES = "a_TextureCoordinates";

    //ID of the shader program
    public final int program;

    public ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        // Runs while the object is being constructed. Java evaluates arguments left to right, so
        // the vertex shader is compiled before the fragment shader.
        program = ShaderLinker.linkProgram(
                ShaderCompiler.compileShader(context, vertexShaderResourceId),
                ShaderCompiler.compileShader(context, fragmentShaderResourceId)
        );
    }

    /**
     * Needed before any subclass setUniforms call, because glUniform calls apply to the program
     * that is currently in use.
     */
    public void useProgram() {
        //Set the current OpenGL shader program to this program
        GLES20.glUseProgram(program);
    }
}
