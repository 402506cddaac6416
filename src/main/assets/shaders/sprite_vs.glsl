uniform mat4 u_MVPMatrix;
uniform vec4 u_UvTransform;
attribute vec4 a_Vertex;
attribute vec2 a_TexCoord;
varying vec2 v_TexCoord;

void main() {
    v_TexCoord = a_TexCoord * u_UvTransform.zw + u_UvTransform.xy;
    gl_Position = u_MVPMatrix * a_Vertex;
}
