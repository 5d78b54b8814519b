/*
 * Static wrappers over android.os.Trace that open and close a named system-trace section; the
 * class cannot be instantiated.
 */
package app.tracing;

import android.os.Trace;

/**
 * A named section in the system trace. Each begin() must be matched by an end() on the same
 * thread.
 */
public final class TraceSection {

    private TraceSection() {
    }

    public static void begin(String name) {
        Trace.beginSection(name);
    }

    public static void end() {
        Trace.endSection();
    }
}
