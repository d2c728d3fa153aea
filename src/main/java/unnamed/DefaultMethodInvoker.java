/*
 * Calls an interface's default method body on an object through method handles. The shared
 * instance is picked by VM name: the Android runtime gets the subclass, which adds an API level
 * check and a main-thread callback executor.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public class DefaultMethodInvoker {
  /**
   * The Android runtime reports "Dalvik" as java.vm.name, so Android builds use Api26Invoker.
   */
  public static final DefaultMethodInvoker instance =
      "Dalvik".equals(System.getProperty("java.vm.name")) ? new Api26Invoker() : new DefaultMethodInvoker();

  public final Constructor<MethodHandles.Lookup> lookupConstructor;

  public DefaultMethodInvoker() {
    // Tries to open the private Lookup(Class, int) constructor by reflection. If the class or
    // constructor is missing, the field stays null and invokeDefault falls back to
    // MethodHandles.lookup().
    Constructor<MethodHandles.Lookup> constructor = null;
    //noinspection ErrorNotRethrown
    try {
      constructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
      constructor.setAccessible(true);
    } catch (NoClassDefFoundError | NoSuchMethodException ignored) {}
    this.lookupConstructor = constructor;
  }

  @IgnoreJRERequirement
  public Object invokeDefault(Class<?> cls, Object instance, Method method, Object... args)
      throws Throwable {
    MethodHandles.Lookup lookup;
    if (lookupConstructor != null) {
      // -1 requests a lookup with every access mode
      lookup = lookupConstructor.newInstance(cls, -1);
    } else {
      lookup = MethodHandles.lookup();
    }

    // unreflectSpecial calls the method without virtual dispatch, as seen from cls. This runs the
    // interface's own default body even if instance overrides it. The handle is then bound to
    // instance and called with args.
    return lookup.unreflectSpecial(method, cls).bindTo(instance).invokeWithArguments(args);
  }

  public Executor getCallbackExecutor() {
    // With no executor, callbacks get no executor from this invoker.
    return null;
  }

  public static final class Api26Invoker extends DefaultMethodInvoker {
    @Override
    public final Object invokeDefault(Class<?> cls, Object instance, Method method, Object... args) throws Throwable {
      // Below API 26 the call is reported through Diagnostics and returns null instead of invoking
      // the method.
      if (Build.VERSION.SDK_INT >= 26) {
        return super.invokeDefault(cls, instance, method, args);
      }
      Diagnostics.report("Calling default methods on API 24 and 25 is not supported");
      return null;
    }

    @Override
    public final Executor getCallbackExecutor() {
      return new MainThreadExecutor();
    }

    /**
     * Runs each task later on the main thread by posting it to a Handler on the main Looper.
     */
    public static final class MainThreadExecutor implements Executor {
      public final Handler handler = new Handler(Looper.getMainLooper());

      @Override
      public final void execute(Runnable runnable) {
        handler.post(runnable);
      }
    }
  }
}
