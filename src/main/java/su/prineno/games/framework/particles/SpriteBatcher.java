package su.prineno.games.framework.particles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;

/**
 * Quads for the sprite shader. Each add* call registers one quad (4 vertices of x, y, u, v) and
 * returns its id; reset() uploads them all to one vertex buffer, and every draw call places a
 * registered quad with its own model matrix, colour and texture offset. The capacity is the
 * number of registrations; one more quad serves the font's glyphs.
 */
public class SpriteBatcher {

    static final int FLOATS_PER_QUAD = 16;
    static final int STRIDE = 16;
    /**
     * The font atlas holds 16 x 16 square glyphs in ASCII order, each GLYPH_SIZE units high and
     * wide at scale 1.
     */
    static final float GLYPH_SIZE = 32;

    public Sprite camera;

    final float[] vertices;
    final int textQuad;
    int count;
    int bufferId;
    Texture font;

    final float[] viewProjection = new float[16];
    final float[] model = new float[16];
    final float[] mvp = new float[16];
    final float[] white = {1, 1, 1};

    final int mvpUniform, colorUniform, tintUniform, uvUniform, textureUniform;

    public SpriteBatcher(int capacity, BasicShaderProgram shader) {
        vertices = new float[(capacity + 1) * FLOATS_PER_QUAD];
        textQuad = capacity;
        putQuad(textQuad, -0.5f, -0.5f, 0.5f, 0.5f, 0, 1, 1, 0);
        mvpUniform = GLES20.glGetUniformLocation(shader.programHandle, "u_MVPMatrix");
        colorUniform = GLES20.glGetUniformLocation(shader.programHandle, "u_Color");
        tintUniform = GLES20.glGetUniformLocation(shader.programHandle, "u_Tint");
        uvUniform = GLES20.glGetUniformLocation(shader.programHandle, "u_UvTransform");
        textureUniform = GLES20.glGetUniformLocation(shader.programHandle, "u_Texture");
    }

    /**
     * The font atlas that drawText samples.
     */
    public void setTexture(Texture font) {
        this.font = font;
    }

    void putQuad(int id, float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2) {
        float[] q = {x1, y1, u1, v1, x2, y1, u2, v1, x1, y2, u1, v2, x2, y2, u2, v2};
        System.arraycopy(q, 0, vertices, id * FLOATS_PER_QUAD, FLOATS_PER_QUAD);
    }

    int register(float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2) {
        putQuad(count, x1, y1, x2, y2, u1, v1, u2, v2);
        return count++;
    }

    /**
     * A width x height quad centred on its position.
     */
    public int addCenteredSprite(float width, float height, TextureRegion region) {
        return register(-width / 2, -height / 2, width / 2, height / 2,
                region.u1, region.v2, region.u2, region.v1);
    }

    /**
     * A quad of the rectangle's size, centred on its position.
     */
    public int addRectSprite(Rect rect, TextureRegion region) {
        return addCenteredSprite(rect.width, rect.height, region);
    }

    /**
     * A quad whose lower-left corner sits x, y from its position.
     */
    public int addSprite(float x, float y, float width, float height, TextureRegion region) {
        return register(x, y, x + width, y + height, region.u1, region.v2, region.u2, region.v1);
    }

    /**
     * A centred width x height quad over the whole bound texture, repeated uRepeat x vRepeat
     * times.
     */
    public int addQuad(int width, int height, int uRepeat, int vRepeat) {
        return register(-width / 2f, -height / 2f, width / 2f, height / 2f, 0, vRepeat, uRepeat, 0);
    }

    /**
     * Uploads every registered quad; run again after the GL context is made anew.
     */
    public void reset() {
        if (bufferId != 0)
            dispose();
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(vertices)).position(0);
        int[] handle = new int[1];
        GLES20.glGenBuffers(1, handle, 0);
        bufferId = handle[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * 4, buffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void dispose() {
        GLES20.glDeleteBuffers(1, new int[]{bufferId}, 0);
        bufferId = 0;
    }

    public void beginBatch() {
        GLES20.glUniform3f(tintUniform, 0, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, STRIDE, 0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, STRIDE, 8);
        GLES20.glUniform1i(textureUniform, 0);
    }

    /**
     * Takes the camera's current matrix, so a camera moved and projected again shows at once.
     */
    public void prepare() {
        System.arraycopy(camera.matrix, 0, viewProjection, 0, 16);
    }

    public void endBatch() {
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    void drawQuad(int id, float x, float y, float z, float rotation, float scaleX, float scaleY,
                  float red, float green, float blue, float alpha, float uOffset, float vOffset,
                  float uScale, float vScale) {
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, x, y, z);
        Matrix.rotateM(model, 0, (float) Math.toDegrees(rotation), 0, 0, 1);
        Matrix.scaleM(model, 0, scaleX, scaleY, 1);
        Matrix.multiplyMM(mvp, 0, viewProjection, 0, model, 0);
        GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvp, 0);
        GLES20.glUniform4f(colorUniform, red, green, blue, alpha);
        GLES20.glUniform4f(uvUniform, uOffset, vOffset, uScale, vScale);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, id * 4, 4);
    }

    /**
     * Rotation in radians, as every other draw.
     */
    public void drawSprite(int id, float alpha, float scale, float x, float y, float rotation) {
        drawQuad(id, x, y, 0, rotation, scale, scale, 1, 1, 1, alpha, 0, 0, 1, 1);
    }

    public void drawSprite(int id, float alpha, float scale, Rect rect) {
        drawSprite(id, alpha, scale, rect.position.x, rect.position.y, 0);
    }

    /**
     * The signs of scaleX and scaleY mirror the quad; scale sizes it.
     */
    public void drawSpriteInRect(int id, float alpha, float scaleX, float scaleY, float scale, Rect rect) {
        drawQuad(id, rect.position.x, rect.position.y, 0, 0, Math.signum(scaleX) * scale,
                Math.signum(scaleY) * scale, 1, 1, 1, alpha, 0, 0, 1, 1);
    }

    public void draw(int id, float alpha, float scaleX, float scaleY, float scale, float x, float y,
                     float z, float rotation) {
        drawQuad(id, x, y, z, rotation, scaleX * scale, scaleY * scale, 1, 1, 1, alpha, 0, 0, 1, 1);
    }

    /**
     * Shifts the quad's texture coordinates to the animation's key frame at time. green and blue
     * scale those channels of color (a hit flashes red); depth is added to z; color may be null
     * for white.
     */
    public void drawAnimated(int id, float alpha, float green, float blue, float depth, float x,
                             float y, float z, float rotation, Animation animation, float time,
                             boolean loop, float[] color) {
        float[] c = color == null ? white : color;
        Vector2 frame = animation.getKeyFrame(time, loop);
        drawQuad(id, x, y, z + depth, rotation, 1, 1, c[0], c[1] * green, c[2] * blue, alpha,
                frame.x, frame.y, 1, 1);
    }

    /**
     * Adds color to the sprite's own colours; black leaves them as they are.
     */
    public void drawTinted(int id, float alpha, float scale, float x, float y, float z,
                           float rotation, float[] color) {
        GLES20.glUniform3f(tintUniform, color[0], color[1], color[2]);
        drawQuad(id, x, y, z, rotation, scale, scale, 1, 1, 1, alpha, 0, 0, 1, 1);
        GLES20.glUniform3f(tintUniform, 0, 0, 0);
    }

    /**
     * Rotates about the point pivotX, pivotY from x, y.
     */
    public void drawScaled(int id, float scale, float alpha, float scaleX, float scaleY, float x,
                           float y, float pivotX, float pivotY, float rotation, float z, float[] color) {
        float[] c = color == null ? white : color;
        float cos = (float) Math.cos(rotation), sin = (float) Math.sin(rotation);
        drawQuad(id, x + pivotX - (pivotX * cos - pivotY * sin), y + pivotY - (pivotX * sin + pivotY * cos),
                z, rotation, scaleX * scale, scaleY * scale, c[0], c[1], c[2], alpha, 0, 0, 1, 1);
    }

    /**
     * Scrolls the texture by scroll along v; the texture's wrap mode repeats it.
     */
    public void drawScrolledSprite(int id, float alpha, float scale, float x, float y, float z,
                                   float rotation, float scroll) {
        drawQuad(id, x, y, z, rotation, scale, scale, 1, 1, 1, alpha, 0, scroll, 1, 1);
    }

    /**
     * Draws text in the font set by setTexture from its left edge x; y is the text's centre line
     * when centred, else its bottom. Only font 0 exists; color may be null for white.
     */
    public void drawText(int fontIndex, String text, float x, float y, float scale, float alpha,
                         float[] color, boolean centred) {
        float[] c = color == null ? white : color;
        float size = GLYPH_SIZE * scale;
        float baseY = centred ? y : y + size / 2;
        int previous = Texture.current;
        Texture.bind(this.font);
        for (int i = 0; i < text.length(); i++) {
            int code = text.charAt(i) & 0xFF;
            drawQuad(textQuad, x + size * i + size / 2, baseY, 0, 0, size, size, c[0], c[1], c[2],
                    alpha, (code % 16) / 16f, (code / 16) / 16f, 1 / 16f, 1 / 16f);
        }
        Texture.bind(previous);
    }

    public float measureText(String text, float scale) {
        return text.length() * GLYPH_SIZE * scale;
    }
}
