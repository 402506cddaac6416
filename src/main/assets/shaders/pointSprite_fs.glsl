precision mediump float;
uniform sampler2D u_texture;
uniform vec2 u_AtlasRes;
uniform vec4 u_ColorStart;
uniform vec4 u_ColorEnd;
varying vec2 v_Sprite;
varying float v_Time;

void main() {
    vec2 uv = (v_Sprite + gl_PointCoord) * u_AtlasRes;
    gl_FragColor = texture2D(u_texture, uv) * mix(u_ColorStart, u_ColorEnd, v_Time);
}
