/*
 * Holds one OpenGL ES texture in static fields and shows bitmap frames centred inside it at a
 * power-of-two size. RGB565SurfaceInit picks the texture size from the frame size, works out
 * centring offsets and creates an all-zero RGBA texture. DrawIntoTextureRGB565 then copies each
 * bitmap into that region and draws the whole texture as a quad. Because the id and offsets are
 * static, all callers share one texture, and init must come before drawing and again whenever the
 * frame size changes.
 */
package com.videogo.ad;

import android.graphics.Bitmap;

import com.videogo.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AdTexture2D
{

    /**
     * Written by createEmptyTexture and read by DrawIntoTextureRGB565; a later init overwrites
     * them for every user of the class.
     */
    static int       textureId; 
    static int       offsetX;
    static int       offsetY;

    // X, Y, Z
    static float[] VERTS = { -1.000000f, -1.000000f, 0.000000f, 1.000000f, -1.000000f, 0.000000f,
                                    1.000000f, 1.000000f, 0.000000f, -1.000000f, 1.000000f,
                                    0.000000f };

    // U, V， 二维矩形，两个三角形。每个点都有固定位置的纹理坐标。
    static float[] texCoords = { 0.000000f, 1.000000f, 1.000000f, 1.000000f, 1.000000f, 0.000000f,
                                        0.000000f, 0.000000f };

    // 顶点索引, 二维矩形的索引顺序
    static ByteBuffer indexBuffer;

    static
    {
        // Indices 0 to 3 in order; as a triangle fan they give triangles 0-1-2 and 0-2-3 over the
        // VERTS corners bottom-left, bottom-right, top-right, top-left, which wind
        // counter-clockwise to match GL_CCW.
        byte[] indices = new byte[4];
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 3;
        indexBuffer = ByteBuffer.wrap(indices);
    }

    /**
     * 纹理贴图RGB配置
     * 
     * @param TexWidth 纹理的宽
     * @param TexHeight 纹理的高
     * @param x 横向偏移
     * @param y 纵向偏移
     */
    static private void createEmptyTexture(GL10 gl, int TexWidth, int TexHeight, int x, int y)
    {
        LogUtil.debugLog("AdThread", "CreateEmptyTextureRGB565:" + TexWidth + "/" + TexHeight);
        LogUtil.debugLog("AdThread", "CreateEmptyTextureRGB565:" + x + "," + y);
        // Kept for the sub-image upload that places each frame in the middle of the texture.
        offsetX = x;
        offsetY = y;

        // 宽*高*每个像素占用的字节数
        ByteBuffer bytebuf = ByteBuffer.allocateDirect(TexHeight * TexWidth * 4);
        bytebuf.order(ByteOrder.nativeOrder());
        IntBuffer pixelbuf = bytebuf.asIntBuffer();
        for (int xpos = 0; xpos < TexHeight; xpos++)
        {
            for (int ypos = 0; ypos < TexWidth; ypos++)
            {
                pixelbuf.put(0);
            }
        }
        pixelbuf.position(0);
        bytebuf.position(0);

        // 禁止抖动
        gl.glDisable(GL10.GL_DITHER);

        // 透视修正
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        // 背景颜色
        gl.glClearColor(0.5f, 0.5f, 0.5f, 1);

        // 平滑着色
        gl.glShadeModel(GL10.GL_SMOOTH);

        // 打开深度剪裁测试，使用Z缓冲
        gl.glEnable(GL10.GL_DEPTH_TEST);

        // 打开纹理贴图的开关
        gl.glEnable(GL10.GL_TEXTURE_2D);

        int[] textures = new int[1];

        // 创建纹理对象
        gl.glGenTextures(1, textures, 0);

        textureId = textures[0];

        // 绑定纹理对象
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // 过滤模式：缩小小的时候使用，放大显示图时使用
        // GL_NEAREST 邻近点过滤 GL_NEAREST GL_NEAREST 点采样
        // GL_LINEAR 双线性过滤 GL_LINEAR, GL_LINEAR 双线性过滤
        // GL_NEAREST_MIPMAP_NEAREST, GL_NEAREST_MIPMAP_LINEAR Mip贴图
        // GL_LINEAR_MIPMAP_NEAREST, GL_LINEAR_MIPMAP_LINEAR 三线性过滤 //Expensive, but
        // high quality results.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        // Nearest for shrinking and linear for enlarging, with no mipmap filter, so only level 0
        // has to be uploaded.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // 设置clamp模式，避免纹理边界着色
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // 以RGBA格式将空像素数据写入纹理
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, TexWidth, TexHeight, 0, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, pixelbuf);
    }

    static private void getBestTexSize(int surfaceW, int surfaceH, int[] bestTexW, int[] bestTexH)
    {
        int org_size = 256;
        int org_sizeW = org_size;
        int org_sizeH = org_size;

        // Starts at 256 and doubles until each side holds the surface, so no side goes below 256:
        // a 640x360 surface gives 1024x512, and a 100x100 one gives 256x256.
        while (org_sizeW < surfaceW)
            org_sizeW *= 2;
        while (org_sizeH < surfaceH)
            org_sizeH *= 2;

        bestTexW[0] = org_sizeW;
        bestTexH[0] = org_sizeH;
        LogUtil.debugLog("AdThread", "getBestTexSize:" + bestTexW[0] + "/" + bestTexH[0]);
    }

    /**
     * 设置纹理
     */
    public static void RGB565SurfaceInit(GL10 gl, Bitmap bitmap, int videoWidth, int videoHeight)
    {
        LogUtil.debugLog("AdThread", "RGB565SurfaceInit:" + videoWidth + "/" + videoHeight);

        int[] bestTexW = new int[1];
        bestTexW[0] = 256;
        int[] bestTexH = new int[1];
        bestTexH[0] = 256;
        // 根据视频源的大小来自动获得最佳纹理的大小
        getBestTexSize(videoWidth, videoHeight, bestTexW, bestTexH);
        
        int OffX = 0;
        int OffY = 0;
        // The padding is split evenly; a 640x360 frame in 1024x512 starts at (192, 76), and
        // integer division drops any odd pixel.
        if (bestTexW[0] > videoWidth)
        {
            OffX = (bestTexW[0] - videoWidth) / 2;
        }
        else
        {
            OffX = 0;
        }
        if (bestTexH[0] > videoHeight)
        {
            OffY = (bestTexH[0] - videoHeight) / 2;

        }
        else
        {
            OffY = 0;

        }
        if (videoWidth > bestTexW[0] || videoHeight > bestTexH[0])
        {
            LogUtil.debugLog("AdThread", "Error: Invalid surface size:" + OffX + "," + OffY);
        }
        // 创建纹理
        createEmptyTexture(gl, bestTexW[0], bestTexH[0], OffX, OffY);

    }

    /**
     * 将位图像素写入纹理并绘制
     * 
     * @param gl
     * @param bitmap
     * @param VideoWidth
     * @param VideoHeight
     */
    public static void DrawIntoTextureRGB565(GL10 gl, Bitmap bitmap, int VideoWidth,
            int VideoHeight)
    {
        // 清除背景颜色缓存
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // 启用OpenGL库的功能开关
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // 激活纹理单元
        gl.glActiveTexture(GL10.GL_TEXTURE0);

        // 绑定纹理到纹理单元
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // 每个像素占4个字节
        ByteBuffer bytebuf = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getWidth()*4);
        bytebuf.order(ByteOrder.BIG_ENDIAN);
        IntBuffer pixelbuf = bytebuf.asIntBuffer();
        
        // Rows are packed at the bitmap's own width, so the sub-image reads correctly only when
        // VideoWidth equals that width and VideoHeight does not exceed its height.
        for(int i = 0; i < bitmap.getHeight(); i++)
        {
            for(int j = 0; j < bitmap.getWidth(); j++)
            {
                // getPixel gives ARGB; rotating left by 8 gives RGBA, and the big-endian buffer
                // then stores bytes as R, G, B, A, the layout GL_RGBA with GL_UNSIGNED_BYTE
                // expects: 0x80FF0000 becomes 0xFF000080, stored as FF 00 00 80.
                pixelbuf.put(Integer.rotateLeft(bitmap.getPixel(j, i), 8));
            }
        }
        
        pixelbuf.position(0);
        bytebuf.position(0);

        // 用新的像素值替换纹理中原来位置的像素值
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, offsetX, offsetY, VideoWidth, VideoHeight,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelbuf);
        // 设置逆时针为正面
        gl.glFrontFace(GL10.GL_CCW);
        // 设置顶点坐标
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, GraphicUtil.makeFloatBuffer(VERTS));

        // 激活纹理
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // 设置纹理坐标
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, GraphicUtil.makeFloatBuffer(texCoords));
        // The whole texture, padding included, is drawn over VERTS, so the frame shows in the
        // middle with the zeroed border around it; VERTS and texCoords go through
        // GraphicUtil.makeFloatBuffer on every call.
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_BYTE, indexBuffer);
    }
}
