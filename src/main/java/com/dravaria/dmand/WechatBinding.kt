/*
 * Holds two nullable strings, WxUnionid and appSource, both initially null.
 */
package com.dravaria.dmand

class WechatBinding {
    var WxUnionid: String? = null
    var appSource: String? = null
}
