package mobi.evnetor.gamingvpn.base.core;

import android.os.Build;

public class NativeUtils {

    /**
     * A native method that is implemented by the 'opvpnutil' native library.
     */
    private static native String getJNIAPI();

    static {
        // A Robolectric fingerprint skips loading the native library so JVM tests run; getApiName
        // then returns "ROBO".
        if (!"robolectric".equals(Build.FINGERPRINT))
            System.loadLibrary("opvpnutil");
    }

    public static String getApiName() {
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return "ROBO";
        }
        return NativeUtils.getJNIAPI();
    }
}
