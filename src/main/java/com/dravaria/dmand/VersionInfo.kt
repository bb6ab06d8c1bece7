/*
 * Four nullable strings, with mustUpdate typed as a String rather than a Boolean.
 */
package com.dravaria.dmand

class VersionInfo {
    var downloadUrl: String? = null
    var versionId: String? = null
    var versionBody: String? = null

    var mustUpdate: String? = null
}
