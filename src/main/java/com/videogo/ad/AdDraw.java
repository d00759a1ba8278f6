/*
 * Draws one bitmap as a textured rectangle that fills the viewport, using OpenGL ES 1.x. The
 * constructor uploads the bitmap to a new texture and builds the fixed index list. drawframe
 * rebuilds the vertex and texture-coordinate buffers on each call, sets an orthographic projection
 * with the same extents and draws. delete frees the texture and recycles the bitmap, so the Bitmap
 * passed in belongs to this object from then on.
 */
package com.videogo.ad;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AdDraw
{
    private Bitmap bitmap;
    private int textureId;

    private FloatBuffer vertexBuffer;
    private FloatBuffer coordBuffer;
    private ShortBuffer indexBuffer;

    public AdDraw(GL10 gl, Bitmap bit)
    {
        bitmap = bit;
        init(gl);
    }
    
    /**
     * Leaves the new texture bound; drawframe never rebinds it and depends on that binding.
     */
    public void init(GL10 gl)
    {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // 顶点索引数据，本例中矩形所以是四个点
        ByteBuffer indexBuff = ByteBuffer.allocateDirect(2 * 6);
        indexBuff.order(ByteOrder.nativeOrder());
        indexBuffer = indexBuff.asShortBuffer();
        indexBuffer.put(new short[] { 0, 1, 2, 1, 2, 3 });
        indexBuffer.position(0);
    }
    public void drawframe(GL10 gl, int width, int height)
    {   
        // The quad spans plus or minus width by plus or minus height, and glOrthof uses the same
        // extents, so it fills the viewport at any size: for 800x480 the corners are (±800, ±480).
        float x = width;
        float y = height;
        
        float vertexArr[] = {
                -x, -y, 
                 x, -y, 
                -x,  y, 
                 x,  y,   
        };
        // V is flipped so the bitmap's first row, uploaded at t=0, lands on the top vertices and
        // the image shows upright.
        float coordArr[] = {
            0, 1, 
            1, 1, 
            0, 0, 
            1, 0,
        };

        ByteBuffer coordPointer = ByteBuffer.allocateDirect(coordArr.length*4);
        coordPointer.order(ByteOrder.nativeOrder());
        coordBuffer = coordPointer.asFloatBuffer();
        coordBuffer.put(coordArr);
        coordBuffer.position(0);

        ByteBuffer vertexPointer = ByteBuffer.allocateDirect(vertexArr.length*4);
        vertexPointer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexPointer.asFloatBuffer();
        vertexBuffer.put(vertexArr);
        vertexBuffer.position(0);
        
        gl.glViewport(0, 0, width, height);
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-x, x, -y, y, -1, 1);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
    
    public static int pow2(int v)
    {
        // Rounds v up to a power of two through the base-2 logarithm: v=300 gives s=8, 256 is
        // below 300, so the result is 512; v=256 returns 256 whether the logarithm truncates to 8
        // or to 7.
        int s = (int)((Math.log(v)/Math.log(2))); 
        int d = 1;
        return (d << s) >= v ? (d << s) : (d << (s+1));
    }
    
    public void delete(GL10 gl)
    {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // The id is cleared after deletion so a second delete makes no GL call for the texture.
        if (textureId != 0) 
        {
            int[] textures = new int[1];
            textures[0] = textureId;
            gl.glDeleteTextures(1, textures, 0);
            textureId = 0;
        }
        if (bitmap != null)
        {
            if(!bitmap.isRecycled()) bitmap.recycle();
            bitmap = null;
        }
    }
}
