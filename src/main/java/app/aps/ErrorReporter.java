/*
 * Abstract error sink reached through the static instance; report passes a throwable to it at
 * level 1 with two short tags, and does nothing while no instance is set.
 */
package app.aps;

public abstract class ErrorReporter {
    public static ErrorReporter instance;
    public Thread.UncaughtExceptionHandler handler;
    public boolean enabled = true;

    public static void report(Throwable t, String m, String extraMsg) {
        ErrorReporter reporter = instance;
        if (reporter != null) {
            reporter.handle(t, 1, m, extraMsg);
        }
    }

    public abstract void handle(Throwable throwable, int level, String module, String method);

    public abstract void log(LogTarget target, String module, String method);

    public abstract void clear();

    public abstract void flush(LogTarget targetDir, boolean flush);

}
