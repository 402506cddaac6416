uniform mat4 u_M_mat;
uniform mat4 u_P_mat;
uniform float u_Time;
attribute vec3 a_Vector;
attribute vec3 a_Position;
attribute float a_Speed;
attribute float a_DeltaPos;
attribute vec2 a_Size;
attribute vec2 a_Sprite;
varying vec2 v_Sprite;
varying float v_Time;

void main() {
    vec3 position = a_Position + a_Vector * (a_Speed * u_Time + a_DeltaPos);
    gl_Position = u_P_mat * u_M_mat * vec4(position, 1.0);
    gl_PointSize = mix(a_Size.x, a_Size.y, clamp(u_Time, 0.0, 1.0));
    v_Sprite = a_Sprite;
    v_Time = clamp(u_Time, 0.0, 1.0);
}
