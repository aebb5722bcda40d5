package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * The host's part: stands in, on the test classpath only, for android-all's EGLContext, whose static initializer
 * needs the native EGLImpl that Robolectric does not have. Robolectric never instruments javax.* classes, so a
 * shadow cannot replace it; this class comes first on the test classpath instead. getEGL() answers an EGL10 whose
 * calls all answer defaults (false, 0, null), so eglChooseConfig finds no config and the app takes its own 2048
 * fallback for the maximum texture size.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    return null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
