/*
 * Static wrappers over android.os.Trace; each beginSection must be paired with endSection on the
 * same thread.
 */
package app.tracing;

import android.os.Trace;

public final class TraceSection
{
    public static void beginSection(String name)
    {
            Trace.beginSection(name);
    }

    public static void endSection()
    {
            Trace.endSection();
    }
}
