package app.core.task

/**
 * Version-name comparison for the update check.
 */
object VersionCheck {
    /**
     * True when [latest] is a newer version name than [current], compared number by number
     * ("1.0.10" is newer than "1.0.9"; a missing or non-numeric part counts as 0).
     */
    fun needUpdate(current: String?, latest: String): Boolean {
        val cur = current.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        val new = latest.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(cur.size, new.size)) {
            val diff = new.getOrElse(i) { 0 } - cur.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
