/*
 * Sends string commands with one optional value as in-process broadcasts with the action
 * BOOST_SERVICE_COMMAND. sendCommandWithArgs puts the command under SERVICE_COMMAND_EXTRA. It
 * wraps the first argument with toBundle into a Bundle stored under
 * SERVICE_COMMAND_TEMP_OBJECT_EXTRA. Inside that Bundle the value sits under the same key, so
 * receivers read the Bundle first and then the typed value.
 */
package mobi.evnetor.gamingvpn.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

public class ServiceCommandSender {
    /**
     * The branch order decides the put method. Boxed numbers and Boolean are also Serializable,
     * and a String is both a CharSequence and Serializable, so their earlier branches win. An
     * object that is both Parcelable and Serializable is stored as Parcelable. Object arrays not
     * matched earlier, such as String[], reach the Serializable branch because Java arrays are
     * Serializable.
     */
    private static Bundle toBundle(Object o) {
        if (o == null)
            return null;

        Bundle bundle = new Bundle();

        if (o instanceof Integer) {
            bundle.putInt("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (int) o);
        } else if (o instanceof Float) {
            bundle.putFloat("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (float) o);
        } else if (o instanceof int[]) {
            bundle.putIntArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (int[]) o);
        } else if (o instanceof float[]) {
            bundle.putFloatArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (float[]) o);
        } else if (o instanceof char[]) {
            bundle.putCharArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (char[]) o);
        } else if (o instanceof CharSequence) {
            bundle.putCharSequence("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (CharSequence) o);
        } else if (o instanceof Boolean) {
            bundle.putBoolean("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (boolean) o);
        } else if (o instanceof Double) {
            bundle.putDouble("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (double) o);
        } else if (o instanceof Long) {
            bundle.putLong("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (long) o);
        } else if (o instanceof boolean[]) {
            bundle.putBooleanArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (boolean[]) o);
        } else if (o instanceof double[]) {
            bundle.putDoubleArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (double[]) o);
        } else if (o instanceof long[]) {
            bundle.putLongArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (long[]) o);
        } else if (o instanceof Parcelable) {
            bundle.putParcelable("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (Parcelable) o);
        } else if (o instanceof Parcelable[]) {
            bundle.putParcelableArray("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (Parcelable[]) o);
        } else if (o instanceof Serializable) {
            bundle.putSerializable("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", (Serializable) o);
        } else {
            // The exception propagates out of sendCommandWithArgs before any broadcast is sent.
            throw new IllegalArgumentException("Unknown type: " + o.getClass());
        }

        return bundle;
    }

    public static void sendCommand(Context context, String command) {
        // The cast makes varargs wrap null in a one-element array; a bare null would be taken as
        // the array itself, and args.length would then throw.
        sendCommandWithArgs(context, command, (Object) null);
    }

    /**
     * Only the first argument is sent; with no arguments, or a null first one, no value is sent.
     */
    public static void sendCommandWithArgs(Context context, String command, Object... args) {
        // Only receivers registered for this action with LocalBroadcastManager in the same process
        // get the intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("BOOST_SERVICE_COMMAND").
                        putExtra("SERVICE_COMMAND_EXTRA", command).
                        putExtra("SERVICE_COMMAND_TEMP_OBJECT_EXTRA", toBundle(args.length == 0 ? null : args[0])));
    }
}
