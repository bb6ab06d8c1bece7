package app.aps;

/**
 * Where an ErrorReporter's log goes; the reporter that is set decides.
 */
public final class LogTarget {
}
