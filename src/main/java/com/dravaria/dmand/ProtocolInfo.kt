/*
 * Four mutable nullable fields, of which protocolType is the only numeric one.
 */
package com.dravaria.dmand

class ProtocolInfo {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
