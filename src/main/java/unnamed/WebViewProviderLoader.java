/*
 * Finds the WebView provider's class loader, reflectively calls a static factory method in it, and
 * wraps the returned InvocationHandler as a provider factory. FactoryHolder does this once, on
 * first use. ConverterHolder reads that factory on its own first use, so it needs FactoryHolder to
 * have produced a non-null factory.
 */
package unnamed;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * Utility class for fetching the webview provider factory from the WebView ClassLoader and
 * wrapping the delegate to convert between webkit and compat objects.
 */
public final class WebViewProviderLoader {

    public static InvocationHandler getWebViewProviderFactoryHandler()
        throws IllegalAccessException, InvocationTargetException,
        ClassNotFoundException, NoSuchMethodException {

        ClassLoader loader;
        // From API 28 the platform exposes the loader; earlier, the hidden static
        // WebView.getFactory is invoked reflectively and the loader of its result's class is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            loader = WebView.getWebViewClassLoader();
        } else {
            Method factoryMethod;

            try {
                factoryMethod = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
                factoryMethod.setAccessible(true);
                Object factory = factoryMethod.invoke((Object) null, new Object[0]);
                loader = factory.getClass().getClassLoader();
            } catch (NoSuchMethodException e) {
                ErrorReporter.report(e);
                // On older platforms, reflection failures while getting the loader are reported
                // and turned into a null return rather than thrown.
                return null;
            } catch (InvocationTargetException e) {
                ErrorReporter.report(e);
                return null;
            } catch (IllegalAccessException e) {
                ErrorReporter.report(e);
                return null;
            }
        }

        // initialize=false loads the class without running its static initializers; a
        // ClassNotFoundException propagates to the caller.
        Class<?> clazz = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader);

        Method getFactoryMethod = clazz.getDeclaredMethod("createWebViewProviderFactory",
            new Class[0]);
        return (InvocationHandler) getFactoryMethod.invoke(null, new Object[0]);
    }

    public static final class FactoryHolder {
        public static ProviderFactory factory;

        static {
            try {
                InvocationHandler invocationHandler = getWebViewProviderFactoryHandler();
                factory = new BoundaryProviderFactory((WebViewProviderFactoryBoundaryInterface) BoundaryProxies.createProxy(
                    WebViewProviderFactoryBoundaryInterface.class, invocationHandler));
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                ErrorReporter.report(e);
                // Other reflection failures leave the factory null.
                factory = null;
            } catch (ClassNotFoundException unused) {
                // A missing glue class installs an IncompatibleProviderFactory instead of leaving
                // the factory null.
                factory = new IncompatibleProviderFactory();
            }
        }

    }

    public static final class ConverterHolder {
        /**
         * Requires FactoryHolder.factory to be non-null when this class is first used.
         */
        public static final CompatConverter converter = new CompatConverter(FactoryHolder.factory.getWebkitToCompatConverter());
    }
}
