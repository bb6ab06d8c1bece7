/*
 * Mutable user record whose integer fields default to 0, while token and vipEndTime start as null.
 */
package com.dravaria.dmand

class UserProfile {
    var useDays = 0
    var token: String? = null
    var isVip = 0
    var isNewbieGuide = 0
    var isBoundPhone = 0
    var vipEndTime: String? = null
}
