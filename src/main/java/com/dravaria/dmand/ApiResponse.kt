/*
 * Holds a response envelope: status and description strings, a total count, px, more and a nested
 * data object whose cols list carries the entries. Every field is mutable and nullable.
 */
package com.dravaria.dmand

class ApiResponse {
    var retcode: String? = null
    var desc: String? = null
    var retdesc: String? = null
    var data: DataDTO? = null
    var total: Int? = null
    var px: String? = null
    var more: String? = null

    class DataDTO {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var cols: List<ColsDTO>? = null

        class ColsDTO {
            var id: String? = null
            var name: String? = null
            var desc: String? = null
            var type: String? = null
            var intro: String? = null
            var simg: String? = null
            var detimg: String? = null
            var targetid: String? = null
            /**
             * isSelected defaults to false and is the only non-null field in ColsDTO.
             */
            var isSelected = false
        }
    }
}
