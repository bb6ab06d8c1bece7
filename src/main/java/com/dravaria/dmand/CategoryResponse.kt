/*
 * Nested response model: the top level wraps one Data group, which holds a list of Col entries,
 * and none of these fields are nullable.
 */
package com.dravaria.dmand

class CategoryResponse(
    var data: Data,
    var desc: String,
    var more: String,
    var px: String,
    var retcode: String,
    var retdesc: String,
    var total: Int
) {
    class Data(
        var cols: List<Col>,
        var id: String,
        var name: String,
        var type: String
    ) {
        /**
         * Only isSelected has a default (false), so every other field must be supplied at
         * construction.
         */
        class Col(
            var desc: String,
            var detimg: String,
            var id: String,
            var intro: String,
            var name: String,
            var simg: String,
            var targetid: String,
            var type: String,
            var isSelected: Boolean = false

        )
    }
}
