/*
 * Has the same desc, retcode and retdesc fields as SongListResponse, but all nullable with null
 * defaults, so it can be built with no arguments.
 */
package com.dravaria.dmand

class StringListResponse(
    var data: List<String>? = null,
    var desc: String? = null,
    var retcode: String? = null,
    var retdesc: String? = null
)
