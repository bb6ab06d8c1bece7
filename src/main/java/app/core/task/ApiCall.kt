package app.core.task

import com.dravaria.dmand.pet.Result
import java.io.IOException

/**
 * Runs a request and turns any exception it throws (network, parsing, ApiException) into
 * Result.Error, so callers only ever see a Result.
 */
suspend fun <T> apiCall(call: suspend () -> Result<T>): Result<T> = try {
    call()
} catch (e: Exception) {
    Result.Error(IOException(e.message, e))
}
