package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * The host's part: stands in, on the test classpath only, for android-all's EGLContextImpl, which EGL10's
 * EGL_NO_CONTEXT constant creates and whose constructor needs the native GLImpl that Robolectric does not have.
 * There is no GL on the host: getGL() answers null.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
