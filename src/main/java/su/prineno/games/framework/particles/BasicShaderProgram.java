/*
 * Concrete ShaderProgram that compiles and links the given vertex and fragment shader files
 * without adding behaviour.
 */
package su.prineno.games.framework.particles;

import su.prineno.games.framework.AssetOpener;

public class BasicShaderProgram extends ShaderProgram {

    public BasicShaderProgram(AssetOpener assets, String vertexShader, String fragmentShader,
                              String... attributes){
        super(assets, vertexShader, fragmentShader, attributes);
    }

}
