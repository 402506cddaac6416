package su.prineno.games.framework.particles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import su.prineno.games.framework.AssetOpener;
import su.prineno.games.framework.math.Quaternion;
import su.prineno.games.framework.impl.Logger;

/***
 * Shader program that builds particle vertex buffers and draws them as point sprites.
 */
public class PointSpriteBatch extends ShaderProgram {

 static final String TAG = PointSpriteBatch.class.getSimpleName();
 
 /**
  * Scratch matrices that every draw call overwrites.
  */
 float[] combinedMatrix = new float[16];
 float[] modelMatrix = new float[16];
 float[] rotationMatrix = new float[16];
 /**
  * Byte layout of one particle: 12 floats times 4 bytes gives a stride of 48. Vector uses floats
  * 0-2, position 3-5, speed 6 (byte 24), deltaPos 7 (byte 28), size 8-9 (byte 32) and sprite 10-11
  * (byte 40). These offsets must match the order the create methods fill each 12-float record.
  */
 int stride = 48, vectorOffset = 0, positionOffset = 12, speedOffset = 24, deltaPosOffset = 28, sizeOffset=32, spriteOffset=40;
 final Quaternion rotation;
 final Random random = new Random();
 
 private int timeUniform;
 private int colorStartUniform;
 private int colorEndUniform;
 private int atlasResUniform;
 private int textureUniform;
 private int modelMatrixUniform;
 private int projectionMatrixUniform;
 private int vectorAttrib;
 private int positionAttrib;
 private int speedAttrib;
 private int spriteAttrib;
 private int sizeAttrib;
 private int deltaPosAttrib;

 @SuppressWarnings("static-access")
 public PointSpriteBatch(AssetOpener assets) {
  super(assets, "pointSprite_vs.glsl", "pointSprite_fs.glsl", "a_Vector", "a_Position", "a_Speed", "a_DeltaPos", "a_Size", "a_Sprite");
  
  // config
  GLES20.glUseProgram(programHandle);
  // Uniform and attribute locations are looked up once and reused by every draw.
  timeUniform = GLES20.glGetUniformLocation(programHandle, "u_Time");
  colorStartUniform = GLES20.glGetUniformLocation(programHandle, "u_ColorStart");
  colorEndUniform = GLES20.glGetUniformLocation(programHandle, "u_ColorEnd");
  atlasResUniform = GLES20.glGetUniformLocation(programHandle, "u_AtlasRes");
  textureUniform = GLES20.glGetUniformLocation(programHandle, "u_texture"); // texture uniform index on shader
  modelMatrixUniform = GLES20.glGetUniformLocation(programHandle, "u_M_mat");
  projectionMatrixUniform = GLES20.glGetUniformLocation(programHandle, "u_P_mat");
  vectorAttrib = GLES20.glGetAttribLocation(programHandle, "a_Vector");
  positionAttrib = GLES20.glGetAttribLocation(programHandle, "a_Position");
  speedAttrib = GLES20.glGetAttribLocation(programHandle, "a_Speed");
  spriteAttrib = GLES20.glGetAttribLocation(programHandle, "a_Sprite");
  sizeAttrib = GLES20.glGetAttribLocation(programHandle, "a_Size");
  deltaPosAttrib = GLES20.glGetAttribLocation(programHandle, "a_DeltaPos");
  rotation = new Quaternion();
 }

 /***
  * Constructs a vertex buffer full of particle data, and returns the handle
  * of the buffer. That handle can be used in the draw() method. Individual 
  * particles have the form
  * 
  * vector x-comp   vector y-comp   vector z-comp
  * point x-comp    point y-comp    point z-comp
  * speed           deltaPos        size (2 components)
  * sprite index    offset
  *    
  * @param count number of particles to include in the buffer
  * @param size1 lower bound of the random speed value
  * @param size2 upper bound of the random speed value
  * @param life1 first component of the size attribute
  * @param life2 second component of the size attribute
  */
 public int createExplosionBuffer(
   int count, 
   float size1, 
   float size2, 
   float life1, 
   float life2, 
   float offset, // second component of the sprite attribute
   float windowx,
   float windowy,
   boolean ordered
   ) {
  
  // generate buffer data
  float data[] = new float[count*12];
  float velocity[] = new float[2];
  int sprite = 0;
  for (int i=0; i<data.length; i+=12) {
   // explosions
   velocity[0] = (random.nextFloat()-0.5f);
   velocity[1] = (random.nextFloat()-0.5f);
   // Both offsets lie in [-0.5, 0.5), so they can both be zero. In that case norm is infinite and
   // the direction becomes NaN.
   final float norm = 1/(float)Math.sqrt(velocity[0]*velocity[0] + velocity[1] * velocity[1]);
   data[i+0] = velocity[0]*norm;
   data[i+1]= velocity[1]*norm;
   data[i+2] = 0;
   // The start position lies in [-windowx/2, windowx/2), and likewise for y with windowy.
   data[i+3] = (random.nextFloat()-0.5f)*windowx; // random start position inside the window
   data[i+4] = (random.nextFloat()-0.5f)*windowy;
   data[i+5] = 0;
   // The speed is uniform in [size1, size2). If the bounds are swapped, the range flips but stays
   // between them.
   data[i+6] = random.nextFloat()*(size2-size1)+size1;
   data[i+7] = 0; //deltaPos of 0
   data[i+8] = life1;
   data[i+9] = life2;
   if (ordered) {
    data[i+10] = sprite;
    // Ordered indices cycle 0..7 and restart at 0 for every new buffer. Unordered ones from
    // nextInt(8) cover the same range.
    sprite++; if (sprite>7) sprite=0;
   } else {
    data[i+10] = random.nextInt(8);
   }
   data[i+11] = offset;
  }
  
  // generate buffer data, load to a vertex buffer object
  final FloatBuffer buf = ByteBuffer.allocateDirect(data.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
  ((Buffer) buf.put(data)).position(0);
  int[] handle = new int[1];
  GLES20.glGenBuffers(1, handle, 0);
  GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle[0]);
  // The data is copied into GL memory here. A count of 0 gives a zero-byte buffer, and a negative
  // count has already failed when the array was allocated.
  GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length*4, buf, GLES20.GL_STATIC_DRAW);
  // Leaves no array buffer bound, so later draws must call bindBuffer first.
  GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
  ((Buffer) buf).clear();
  
  Logger.info(TAG, "createBufferExplosion2D() buffer id[ "+handle[0]+" ]");
  
  return handle[0];
 }
 
 /***
  * Constructs a vertex buffer full of particle data, and returns the handle
  * of the buffer. That handle can be used in the draw() method. Individual 
  * particles have the form
  * 
  * vector x-comp   vector y-comp   vector z-comp
  * point x-comp    point y-comp    point z-comp
  * speed           deltaPos        size (2 components)
  * sprite index    offset
  *    
  * @param count number of particles to include in the buffer
  * @param size1 lower bound of the random speed value
  * @param size2 upper bound of the random speed value
  * @param life1 first component of the size attribute
  * @param life2 second component of the size attribute
  */
 public int createFireBuffer(
   int count, 
   float size1, 
   float size2, 
   float life1, 
   float life2, 
   float offset,
   float windowx,
   float windowy,
   float acceleration,
   boolean ordered
   ) {
  
  // generate buffer data
  float data[]=new float[count*12];
  float velocity[] = new float[2];
  int sprite = 0;
  for (int i=0; i<data.length ;i+=12) {
   velocity[0] = 0;
   velocity[1] = acceleration;
   
   float x = (random.nextFloat()-0.5f)*windowx; 
   float y = (random.nextFloat()-0.5f)*windowy; 
   // The direction points from the start position toward (0, acceleration). For example, x=1, y=0
   // and acceleration=2 give (-1, 2)/sqrt(5).
   velocity[0] -= x; velocity[1] -= y;
   // This is a zero vector, with NaN components, when the start lands exactly on (0,
   // acceleration).
   final float norm = 1/(float)Math.sqrt(velocity[0]*velocity[0] + velocity[1] * velocity[1]);
   data[i+0] = velocity[0]*norm;
   data[i+1]= velocity [1]*norm;
   data[i+2] = 0;
   data[i+3] = x; // random start position inside the window
   data[i+4] = y;
   data[i+5] = 0;
   data[i+6] = random.nextFloat()*(size2-size1)+size1;
   data[i+7] = 0; //deltaPos of 0
   data[i+8] = life1;
   data[i+9] = life2;
   if (ordered) {
    data[i+10] = sprite;
    sprite++; if (sprite>7) sprite=0;
   } else {
    data[i+10] = random.nextInt(8);
   }
   data[i+11] = offset;
  }
  
  // generate buffer data, load to a vertex buffer object
  final FloatBuffer buf = ByteBuffer.allocateDirect(data.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
  ((Buffer) buf.put(data)).position(0);
  int[] handle = new int[1];
  GLES20.glGenBuffers(1, handle, 0);
  GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle[0]);
  GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length*4, buf, GLES20.GL_STATIC_DRAW);
  GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
  ((Buffer) buf).clear();
  
  Logger.info(TAG, "createBufferFire2D() buffer id[ "+handle[0]+" ]");
  
  return handle[0];
 }
 
 /***
  * Constructs a vertex buffer full of particle data, and returns the handle
  * of the buffer. That handle can be used in the draw() method. Individual 
  * particles have the form
  * 
  * vector x-comp   vector y-comp   vector z-comp
  * point x-comp    point y-comp    point z-comp
  * speed           deltaPos        size (2 components)
  * sprite index    offset
  *    
  * @param count number of particles to include in the buffer
  * @param size1 lower bound of the random speed value
  * @param size2 upper bound of the random speed value
  * @param life1 first component of the size attribute
  * @param life2 second component of the size attribute
  */
  public int createStreamBuffer(
    int count, 
    float size1, 
    float size2, 
    float life1, 
    float life2, 
    float offset,
    float windowx,
    float windowy,
    float acceleration,
    boolean ordered
    ) {
   
   // generate buffer data
   float data[]=new float[count*12];
   float velocity[] = new float[2];
   int sprite = 0;
   for (int i=0; i<data.length ;i+=12) {
    velocity[0] = 0;
    velocity[1] = acceleration;
    
    float x = (random.nextFloat()-0.5f)*windowx; 
    float y = (random.nextFloat()-0.5f)*windowy; 
    velocity[0] += x; 
    // Adding and then subtracting x leaves the x component at exactly zero. The direction is
    // therefore (0, acceleration - y), which normalizes to straight up or straight down.
    velocity[0] -= x; velocity[1] -= y;
    // If y equals acceleration, the vector is zero and norm becomes infinite. The components then
    // become NaN.
    final float norm = 1/(float)Math.sqrt(velocity[0]*velocity[0] + velocity[1] * velocity[1]);
    data[i+0] = velocity[0]*norm;
    data[i+1]= velocity [1]*norm;
    data[i+2] = 0;
    data[i+3] = x; // random start position inside the window
    data[i+4] = y;
    data[i+5] = 0;
    data[i+6] = random.nextFloat()*(size2-size1)+size1;
    // Stream particles get a deltaPos in [0, 1). The fire and explosion buffers use 0.
    data[i+7] = random.nextFloat(); // random deltaPos
    data[i+8] = life1;
    data[i+9] = life2;
    if (ordered) {
     data[i+10] = sprite;
     sprite++; if (sprite>7) sprite=0;
    } else {
     data[i+10] = random.nextInt(8);
    }
    data[i+11] = offset;
   }
   
   // generate buffer data, load to a vertex buffer object
   final FloatBuffer buf = ByteBuffer.allocateDirect(data.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
   ((Buffer) buf.put(data)).position(0);
   int[] handle = new int[1];
   GLES20.glGenBuffers(1, handle, 0);
   GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle[0]);
   GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length*4, buf, GLES20.GL_STATIC_DRAW);
   GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
   ((Buffer) buf).clear();
   
   Logger.info(TAG, "createBufferStream2D() buffer id[ "+handle[0]+" ]");
   
   return handle[0];
  }
 
 public void deleteBuffer(int buf) {
  // Handles that GL does not report as a buffer, including 0, are only logged and not deleted.
  if (GLES20.glIsBuffer(buf)) {
   Logger.info(TAG, "Deleted PointSprite buffer object["+buf+"]");
   int[] handle = {buf};
   GLES20.glDeleteBuffers(1, handle, 0);
  } else {
   Logger.debug(TAG, "Deleted PointSprite buffer object FAIL["+buf+"]");
  }
 }
 
 /**
  * Enables all six particle attributes. disableAttribs must turn off the same six.
  */
 public PointSpriteBatch enableAttribs() {
  GLES20.glEnableVertexAttribArray(vectorAttrib);
  GLES20.glEnableVertexAttribArray(positionAttrib);
  GLES20.glEnableVertexAttribArray(speedAttrib);
  GLES20.glEnableVertexAttribArray(deltaPosAttrib);
  GLES20.glEnableVertexAttribArray(sizeAttrib);
  GLES20.glEnableVertexAttribArray(spriteAttrib);
  return this;
 }
 
 public PointSpriteBatch disableAttribs() {
  GLES20.glDisableVertexAttribArray(vectorAttrib);
  GLES20.glDisableVertexAttribArray(positionAttrib);
  GLES20.glDisableVertexAttribArray(speedAttrib);
  GLES20.glDisableVertexAttribArray(deltaPosAttrib);
  GLES20.glDisableVertexAttribArray(sizeAttrib);
  GLES20.glDisableVertexAttribArray(spriteAttrib);
  return this;
 }
 
 /***
  * Points the shader attributes at the interleaved particle fields of the
  * currently bound buffer.
  */
 public PointSpriteBatch setAttribPointers() {
  // The offsets are byte offsets into the currently bound GL_ARRAY_BUFFER. bindBuffer must
  // therefore come before this call.
  GLES20.glVertexAttribPointer(vectorAttrib,3,GLES20.GL_FLOAT,false,stride,vectorOffset);
  GLES20.glVertexAttribPointer(positionAttrib,3,GLES20.GL_FLOAT,false,stride,positionOffset);
  GLES20.glVertexAttribPointer(speedAttrib,1,GLES20.GL_FLOAT,false,stride,speedOffset);
  GLES20.glVertexAttribPointer(deltaPosAttrib,1,GLES20.GL_FLOAT,false,stride,deltaPosOffset);
  GLES20.glVertexAttribPointer(sizeAttrib,2,GLES20.GL_FLOAT,false,stride,sizeOffset);
  GLES20.glVertexAttribPointer(spriteAttrib,2,GLES20.GL_FLOAT,false,stride,spriteOffset);
  return this;
 }
 
 public PointSpriteBatch bindBuffer(int buffer) {
  GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
  return this;
 }
 
 public PointSpriteBatch unbindBuffer() {
  GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
  return this;
 }
 
 /*** 
  * Sets the model, projection, time, atlas and color uniforms and draws the
  * bound buffer as points. The texture is read from texture unit 0.
  */
 public PointSpriteBatch draw(int vertexCount, Sprite camera, float x, float y, float rotZ, float time, float[] colorStart, float[] colorEnd) {
  
  // Rotation is only built when needed. With rotZ == 0 the model matrix is the translation alone.
  if (rotZ!=0) {
   Matrix.setIdentityM(combinedMatrix, 0);
   Matrix.setIdentityM(rotationMatrix, 0);
   Matrix.setIdentityM(modelMatrix, 0);
   Matrix.translateM(modelMatrix, 0, x, y, 0);
   rotation.setIdentity();
   rotation.setFromAxisAngle(0, 0, 1, rotZ);
   rotation.toMatrix(rotationMatrix);
   // M = T * R
   Matrix.multiplyMM(combinedMatrix, 0, modelMatrix, 0, rotationMatrix, 0);
   GLES20.glUniformMatrix4fv(modelMatrixUniform, 1, false, combinedMatrix, 0);
  } else {
   Matrix.setIdentityM(modelMatrix, 0);
   Matrix.translateM(modelMatrix, 0, x, y, 0);
   GLES20.glUniformMatrix4fv(modelMatrixUniform, 1, false, modelMatrix, 0);
  }
  GLES20.glUniform1i(textureUniform, 0); // connect texture0 to u_texture
  
  // Uniforms go to whichever program is current. This program must be in use before calling draw.
  GLES20.glUniformMatrix4fv(projectionMatrixUniform, 1, false, camera.matrix, 0);
  GLES20.glUniform1f(timeUniform, time);
  GLES20.glUniform2f(atlasResUniform, 1/8f, 1/16f);
  // colorStart and colorEnd must each hold at least four values.
  GLES20.glUniform4f(colorStartUniform, colorStart[0], colorStart[1], colorStart[2], colorStart[3]);
  GLES20.glUniform4f(colorEndUniform, colorEnd[0], colorEnd[1], colorEnd[2], colorEnd[3]);
  
  // Draws one point per particle record, starting from the first record of the bound buffer.
  GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
  return this;
 }

}
