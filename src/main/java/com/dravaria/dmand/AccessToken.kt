/*
 * Holds one nullable token string, which stays null until assigned.
 */
package com.dravaria.dmand

class AccessToken {
    var access_token: String? = null
}
