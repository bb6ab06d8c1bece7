/*
 * Attaches an untyped, nullable payload to a required, mutable tag string.
 */
package com.dravaria.dmand

class TaggedData(
    var tag: String
) {
    var data: Any? = null
}
