/*
 * Keeps one shared cookie jar: an in-memory cookie cache backed by shared-preferences persistence.
 */
package app.permission

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.lordetec.adanmga.MainApplication

object CookieJarHolder {
    /**
     * Reads MainApplication.CONTEXT when CookieJarHolder is first accessed.
     */
    val persistor = SharedPrefsCookiePersistor(MainApplication.CONTEXT);
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor);
}
