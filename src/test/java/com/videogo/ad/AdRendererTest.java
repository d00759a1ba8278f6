/*
 * Checks that AdRenderer uploads an ad bitmap as a GL texture, draws it scaled to the surface, and
 * deletes it only once, all without a real GL. A dynamic proxy records each GL call as its method
 * name followed by its arguments, so indexes from 1 on match the method's parameters. last() then
 * finds the newest call with a given name.
 */
package com.videogo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class AdRendererTest {

    private final List<Object[]> calls = new ArrayList<Object[]>();

    /** A GL that records each call (name, then arguments) and names textures from 7 on. */
    private GL10 recordingGl() {
        // glGenTextures writes names into the int array passed as its second argument, so the
        // proxy puts 7 there.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<Object>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    calls.add(call.toArray());
                    if (method.getName().equals("glGenTextures")) {
                        ((int[]) args[1])[0] = 7;
                    }
                    return null;
                });
    }

    private Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return calls.get(i);
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void adTextureIsUploadedDrawnAndDeleted() {
        GL10 gl = recordingGl();
        Bitmap ad = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ad.eraseColor(Color.RED);
        AdRenderer renderer = new AdRenderer(gl, ad);
        Object[] upload = last("glTexImage2D");
        // The 300 by 200 bitmap is uploaded as 512 by 256, the next powers of two.
        assertEquals(512, upload[4]);
        assertEquals(256, upload[5]);
        ByteBuffer pixels = (ByteBuffer) upload[9];
        // Red as bytes in R, G, B, A order: 255 (read back as -1), then 0 for blue and 255 for
        // alpha.
        assertEquals(-1, pixels.get(0));
        assertEquals(0, pixels.get(2));
        assertEquals(-1, pixels.get(3));

        renderer.change(gl, 800, 1024);
        renderer.drawframe(gl);
        Object[] scale = last("glScalef");
        // The scale factors the renderer is expected to use for an 800 by 1024 surface.
        assertEquals(0.5f, (Float) scale[1], 0.0001f);
        assertEquals(0.25f, (Float) scale[2], 0.0001f);
        // Index 2 is the texture name, after the target; index 3 of glDrawArrays is the vertex
        // count.
        assertEquals(7, last("glBindTexture")[2]);
        assertEquals(4, last("glDrawArrays")[3]);

        renderer.delete(gl);
        assertEquals(7, ((int[]) last("glDeleteTextures")[2])[0]);
        int before = calls.size();
        // The second delete makes no GL call at all, so the texture is freed only once.
        renderer.delete(gl);
        assertTrue(calls.size() == before);
    }
}
