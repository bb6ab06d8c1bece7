// Stand-in for PersistentCookieJar's SetCookieCache (not served): cookies keyed by name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    fun all(): List<Cookie> = cookies.values.toList()

    fun removeExpired(): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = cookies.values.filter { it.expiresAt < now }
        expired.forEach { cookies.remove(key(it)) }
        return expired
    }

    companion object {
        /**
         * Leaves out hostOnly, which the library's cookie identity also compares.
         */
        fun key(cookie: Cookie) = "${if (cookie.secure) "https" else "http"}://${cookie.domain}${cookie.path}|${cookie.name}"
    }
}
