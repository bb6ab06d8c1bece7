/*
 * Mutable region record where every field is nullable and starts null, except state, which starts
 * at 0.
 */
package com.dravaria.dmand

class RegionInfo {
    var code: String? = null

    var province: String? = null

    var city: String? = null

    var district: String? = null

    var latitude: Double? = null

    var longitude: Double? = null

    var aoiName: String? = null

    var state: Int? = 0
}
