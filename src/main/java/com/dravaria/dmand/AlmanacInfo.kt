/*
 * Mutable record whose fields all default to null, so it can be constructed empty and filled in
 * later.
 */
package com.dravaria.dmand

class AlmanacInfo (
    var gan: String? = null,
    var hour: String? = null,
    var type: String? = null,
    var time: String? = null,
    var chongType: String? = null,
    var cs: String? = null,
    var xs: String? = null,
    var fs: String? = null,
    var yg: String? = null,
    var yi: List<String>? = null,
    var ji: List<String>? = null,
)
