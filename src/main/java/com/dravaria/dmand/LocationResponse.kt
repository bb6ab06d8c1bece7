/*
 * Wraps a nested DataDTO of three nullable strings; code defaults to 0 and data defaults to null.
 */
package com.dravaria.dmand

class LocationResponse {
    var code: Int? = 0
    var data: DataDTO? = null

    class DataDTO {
        var province: String? = null
        var city: String? = null
        var sp: String? = null
    }
}
