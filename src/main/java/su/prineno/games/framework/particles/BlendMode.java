/*
 * Named blend presets; BlendState.apply maps each to one glBlendFunc factor pair.
 */
package su.prineno.games.framework.particles;

public enum BlendMode {
    BLEND_NONE,
    BLEND_ADD,
    BLEND_MULTIPLY,
    BLEND_ALPHA,
    BLEND_SRC2DST,
    BLEND_ADDMUL,
    BLEND_ADDALPHA,
    BLEND_MULTIPLYCOLOR,
    BLEND_MULTIPLYALPHA,
}
