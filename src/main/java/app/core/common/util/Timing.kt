/*
 * Times a block with System.nanoTime and reports elapsed milliseconds, optionally with its result.
 */
package app.core.common.util

fun measureMillis(code: () -> Unit): Double {
    val start = System.nanoTime()
    code()
    val end = System.nanoTime()
    // Floating division keeps sub-millisecond parts, e.g. 2_500_000 ns gives 2.5.
    return (end - start) / 1_000_000.0
}

fun <T> measureWithResult(code: () -> T): Pair<T, Double> {
    val start = System.nanoTime()
    val result = code()
    val end = System.nanoTime()
    val durationMs = (end - start) / 1_000_000.0
    return result to durationMs
}
