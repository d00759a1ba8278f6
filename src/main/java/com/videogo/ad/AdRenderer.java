/*
 * Shows a bitmap as a textured square in a perspective scene. The constructor pads the bitmap onto
 * a power-of-two canvas, and init uploads it through GraphicUtil. change must be called with the
 * surface size before drawframe, because drawing scales the square by texture size over screen
 * height. delete frees the texture.
 */
package com.videogo.ad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLU;

import com.videogo.util.LogUtil;

import javax.microedition.khronos.opengles.GL10;

public class AdRenderer
{
    private int textureId;
    private int screenWidth;
    private int screenHeight;
    private int textureWidth;
    private int textureHeight;

    public AdRenderer(GL10 gl, Bitmap bit)
    {
        int bitmapWidth = bit.getWidth();
        int bitmapHight = bit.getHeight();
        // Both sides are rounded up to powers of two and the source is drawn at the top-left of an
        // empty canvas, so a 300x200 bitmap becomes 512x256. ARGB_8888 is used only when the
        // source has alpha.
        textureHeight = pow2(bitmapHight);
        textureWidth = pow2(bitmapWidth);
        LogUtil.infoLog("AdRenderer", "createBitmap:" + textureWidth + "," + textureHeight);
        Bitmap b = Bitmap.createBitmap(textureWidth, textureHeight, bit.hasAlpha() ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas cas = new Canvas(b);
        cas.drawBitmap(bit, 0, 0, null);
        init(gl, b);
    }

    public void init(GL10 gl, Bitmap bit)
    {
        // 设置背景颜色
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // 加载图片
        textureId = GraphicUtil.loadTexture(gl, bit);
    }

    public void change(GL10 gl, int w, int h)
    {
        // Stored for drawBackgroundImage; both stay 0 until this runs, and the scale there divides
        // by screenHeight.
        screenWidth = w;
        screenHeight = h;
        LogUtil.infoLog("AdRenderer", "change:" + w + "," + h);
        // 设置视窗大小及位置
        gl.glViewport(0, 0, w, h);
        // 设置GL_PROJECTION矩阵
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // 重置矩阵
        gl.glLoadIdentity();
        // 设置透视投影
        GLU.gluPerspective(gl, 45.0f, ((float) w) / h, 0.1f, 100.0f);
        // 设置GL_MODELVIEW矩阵
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // 重置矩阵
        gl.glLoadIdentity();
    }

    public void drawframe(GL10 gl)
    {
        // 清除屏幕及深度缓存
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // 绘制前景赋值的图片
        drawBackgroundImage(gl, textureId);
    }

    public void drawBackgroundImage(GL10 gl, int texture)
    {
        // 重置矩阵
        gl.glLoadIdentity();

        // 设置剔除屏幕反面
        gl.glCullFace(GL10.GL_BACK);

        // 推入矩阵堆栈
        gl.glPushMatrix();

        // 移动矩阵
        gl.glTranslatef(1.0f, -2.0f, -8.0f);

        float ratio = (float) screenWidth / screenHeight;
        LogUtil.infoLog("AdRenderer", "ratio:" + ratio);
        LogUtil.infoLog("AdRenderer", "height:" + (float) textureWidth / screenHeight);
        LogUtil.infoLog("AdRenderer", "width:" + (float) textureHeight / screenHeight);

        // Both scales divide by screen height so the square keeps the texture's aspect: a 512x256
        // texture on a 1080-pixel-high screen scales by about 0.474 and 0.237.
        float widthButImpreciseRatio = (float) textureWidth / screenHeight;

        float heightButImpreciseRatio = (float) textureHeight / screenHeight;
        // 缩放矩阵
        gl.glScalef(widthButImpreciseRatio, heightButImpreciseRatio, 1);
        // 启用深度测试
        gl.glEnable(GL10.GL_DEPTH_TEST);

        // 设置混合函数
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        // 绘制图片
        GraphicUtil.drawTexture(gl, 0, 0, 8.0f, 8.0f, texture, 1, 1, 1, 1);

        // 出栈
        gl.glPopMatrix();

        // 禁用深度测试
        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    public static int pow2(int v)
    {
        // Same rounding as AdDraw.pow2: 200 gives s=7, 128 is below 200, so the result is 256.
        int s = (int) ((Math.log(v) / Math.log(2)));
        int d = 1;
        return (d << s) >= v ? (d << s) : (d << (s + 1));
    }

    public void delete(GL10 gl)
    {
        // Zero means no texture, so a second delete makes no GL call.
        if (textureId != 0)
        {
            int[] textures = new int[1];
            textures[0] = textureId;
            gl.glDeleteTextures(1, textures, 0);
            textureId = 0;
        }
    }

}
