/*
 * Holds a nullable list of song entries plus non-null status strings and an Int total; every
 * constructor argument is required, with no defaults.
 */
package com.dravaria.dmand

class SongListResponse(
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px: String,
    var more: String
) {
    /**
     * Every field is a non-null String except isPlaying, a mutable Boolean that can be changed per
     * entry after construction.
     */
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying: Boolean
    )
}
