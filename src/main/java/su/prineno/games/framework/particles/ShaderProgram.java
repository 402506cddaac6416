/*
 * Builds a GLES 2.0 program from vertex and fragment shader files read from the shaders asset
 * folder. The constructor compiles each stage, binds the attribute names to indices in the order
 * given, links, and stores the result in programHandle. If any stage fails, it logs the GL info
 * log, deletes the GL objects created so far and throws RuntimeException. A successfully
 * constructed instance therefore holds a nonzero handle. All GL calls need a current GL context on
 * the calling thread, and bind makes the program current for later draws.
 */
package su.prineno.games.framework.particles;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import su.prineno.games.framework.AssetOpener;
import su.prineno.games.framework.impl.Logger;

/**
 * A simple shader program.
 */

public abstract class ShaderProgram {
    public int programHandle = 0;

    ShaderProgram(AssetOpener assets, String vertexShader, String fragmentShader,
                  String... attribute) {
        compileAndLink(assets, vertexShader, fragmentShader, attribute);
    }

    private void compileAndLink(AssetOpener assets, String vertexShader,
                                String fragmentShader, String[] attribute) {
        // glCreateShader returns 0 on failure, so 0 also serves as the error flag checked after
        // compiling.
        int vertexShaderID = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShaderID != 0) {
            GLES20.glShaderSource(vertexShaderID, loadSource(assets, vertexShader));
            GLES20.glCompileShader(vertexShaderID);
            // The compile status comes back in a one-element array, and 0 means the compile
            // failed. In that case the info log is written out before the shader is deleted and
            // its id cleared.
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(vertexShaderID, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Logger.error("Shader", "createShader(): ShaderInfoLog[ " + GLES20.glGetShaderInfoLog(vertexShaderID) + " ]");
                GLES20.glDeleteShader(vertexShaderID);
                vertexShaderID = 0;
            }
        }
        if (vertexShaderID == 0) {
            Logger.error("Shader", "createShader(): Vertex shader ERROR!");
            throw new RuntimeException("Error creating vertex shader_lambert.");
        } else {
            Logger.info("Shader", "createShader(): Vertex shader[ " + vertexShader + " ]success.  Object[ " + vertexShaderID + " ]");
        }

        int fragmentShaderID = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShaderID != 0) {
            GLES20.glShaderSource(fragmentShaderID, loadSource(assets, fragmentShader));
            GLES20.glCompileShader(fragmentShaderID);
            final int[] compiled = new int[1];
            GLES20.glGetShaderiv(fragmentShaderID, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Logger.error("Shader", "createShader(): ShaderInfoLog[ " + GLES20.glGetShaderInfoLog(fragmentShaderID) + " ]");
                GLES20.glDeleteShader(fragmentShaderID);
                fragmentShaderID = 0;
            }
        }
        if (fragmentShaderID == 0) {
            Logger.error("Shader", "createShader(): Fragment shader ERROR!");
            // The vertex shader has already compiled, so it is deleted here before the throw
            // abandons it.
            GLES20.glDeleteShader(vertexShaderID);
            throw new RuntimeException("Error creating fragment shader.");

        } else {
            Logger.info("Shader", "createShader(): Fragment shader[ " + fragmentShader + " ]success. Object[ " + fragmentShaderID + " ]");
        }
        programHandle = GLES20.glCreateProgram();
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShaderID);
            GLES20.glAttachShader(programHandle, fragmentShaderID);
            // Attribute locations only take effect if bound before glLinkProgram. Attribute i gets
            // location i, so the order of names fixes the vertex layout; for example
            // ("a_Position", "a_TexCoord") maps to 0 and 1.
            for (int i = 0, len = attribute.length; i < len; i++)
                GLES20.glBindAttribLocation(programHandle, i, attribute[i]);
            GLES20.glLinkProgram(programHandle);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                Logger.error("Shader", "createShader(): INFO[ " + GLES20.glGetProgramInfoLog(programHandle) + " ]");
                // The failed program is deleted and the handle zeroed, so the check below throws.
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }
        if (programHandle == 0) {
            Logger.error("Shader", "createShader(): Program handle ERROR");
            // On a link failure both compiled shaders are released along with the program.
            GLES20.glDeleteShader(vertexShaderID);
            GLES20.glDeleteShader(fragmentShaderID);
            throw new RuntimeException("Error creating program.");
        } else {
            Logger.info("Shader", "createShader(): Program handle success. Object[ " + programHandle + " ]");
        }
    }

    /**
     * Reads shaders/<filename> line by line and appends a newline after each line, which keeps
     * line-based GLSL such as #version directives and // comments intact. Read errors are only
     * logged, so a missing file yields an empty or partial source, and the failure then appears as
     * a compile error.
     */
    String loadSource(AssetOpener assets, String filename) {
        final String SHADER_PATH = "shaders";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader
                    (assets.open(SHADER_PATH + File.separator + filename)));

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            Logger.error("Shader", "readShaderFile(): file[ " + filename + " " + e.getMessage() + " ]");
        } catch (NumberFormatException e) {
            Logger.error("Shader", "readShaderFile(): file[ " + filename + " " + e.getMessage() + " ]");
        } finally {
            // reader stays null when open threw, so only a stream that was actually opened gets
            // closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error("Shader", "readShaderFile(): file[ " + filename + " " + e.getMessage() + " ]");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Call this before setting uniforms or drawing with this program. It stays current until
     * another program is bound.
     */
    public void bind() {
        GLES20.glUseProgram(programHandle);
    }


}
