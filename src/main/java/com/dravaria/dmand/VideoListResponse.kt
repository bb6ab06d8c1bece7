/*
 * Response model whose fields are all nullable: a list of DataDTO items, each optionally holding
 * one SongDTO and a list of VideosDTO entries.
 */
package com.dravaria.dmand

class VideoListResponse {
    var data: List<DataDTO>? = null
    var desc: String? = null
    var more: String? = null
    var px: String? = null
    var retcode: String? = null
    var retdesc: String? = null
    var total: Int? = null

    class DataDTO {
        var charge: String? = null
        var duration: String? = null
        var height: String? = null
        var id: String? = null
        var labels: List<String?>? = null
        var nm: String? = null
        var price: String? = null
        var pvurl: String? = null
        var seton: String? = null
        var size: String? = null
        var song: SongDTO? = null
        var tp: String? = null
        var url: String? = null
        /**
         * Both the list and its elements may be null, so readers must check each level.
         */
        var videos: List<VideosDTO?>? = null
        var width: String? = null
        /**
         * Unlike the other fields this starts as false rather than null, though null can still be
         * assigned.
         */
        var isSelected: Boolean? = false

        class SongDTO {
            var name: String? = null
            var singer: String? = null
        }

        class VideosDTO {
            var height: String? = null
            var size: String? = null
            var url: String? = null
            var width: String? = null
        }
    }
}
