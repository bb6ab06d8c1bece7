/*
 * Holds three mutable, nullable strings, each null until a caller assigns it.
 */
package com.dravaria.dmand

class ConfigInfo {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
