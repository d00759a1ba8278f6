/*
 * Sets up EGL on its own thread: it picks a config with a 16-bit depth buffer, binds a window
 * surface to the holder and makes the context current before any GL call. It then loops over
 * AdRenderer's frame drawing and buffer swaps until requestExitAndWait sets the flag and
 * interrupts the sleep. The finally block releases the EGL objects on this same thread.
 */
package com.videogo.ad;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.videogo.util.LogUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the ad picture on the play surface while no video plays: a GL thread of its own draws it
 * through AdRenderer, a frame every 40 ms, until asked to end.
 */
public class AdThread extends Thread {

    private static final String TAG = "AdThread";

    private final SurfaceHolder mHolder;
    private final Bitmap mBitmap;
    /**
     * Written by the caller of requestExitAndWait and read by the drawing loop on this thread;
     * volatile makes the loop see the write.
     */
    private volatile boolean mExit;

    public AdThread(SurfaceHolder holder, Bitmap bitmap) {
        super("AdThread");
        mHolder = holder;
        mBitmap = bitmap;
    }

    @Override
    public void run() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // The int[2] receives the EGL major and minor version. The return happens before the try,
        // so the finally cleanup does not run on this path.
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])
                || !egl.eglChooseConfig(display, new int[] {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE}, configs, 1, count)
                || count[0] == 0) {
            LogUtil.errorLog(TAG, "no EGL display");
            return;
        }
        // Created outside the try so that finally can destroy both even when making them current
        // fails.
        EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
        EGLSurface surface = egl.eglCreateWindowSurface(display, configs[0], mHolder, null);
        try {
            if (surface == EGL10.EGL_NO_SURFACE || !egl.eglMakeCurrent(display, surface, surface, context)) {
                LogUtil.errorLog(TAG, "no EGL surface");
                return;
            }
            GL10 gl = (GL10) context.getGL();
            // Built only after eglMakeCurrent has succeeded, because GL calls need a context that
            // is current on this thread.
            AdRenderer renderer = new AdRenderer(gl, mBitmap);
            renderer.change(gl, mHolder.getSurfaceFrame().width(), mHolder.getSurfaceFrame().height());
            while (!mExit) {
                renderer.drawframe(gl);
                egl.eglSwapBuffers(display, surface);
                // A 40 ms pause allows at most about 25 frames per second; an interrupt ends the
                // pause early.
                Thread.sleep(40);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // The context is unbound first, then the surface and context are destroyed, then the
            // display is terminated.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }

    /** Ends the drawing and waits for the thread to be done. */
    public void requestExitAndWait() {
        // The flag stops the loop at its next check if the thread is drawing; the interrupt cuts a
        // sleep short. join then waits for the finally cleanup, so this must not be called from
        // the drawing thread itself.
        mExit = true;
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
