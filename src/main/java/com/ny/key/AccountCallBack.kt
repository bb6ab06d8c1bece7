package com.ny.key

/**
 * Receives the keys KeyInfro fetches, one call per key type; callers override the ones they use.
 */
open class AccountCallBack {
    open fun zijieInfro(ak: String?, sk: String?) {}
    open fun baiduInfro(ak: String?, sk: String?) {}
    open fun callshowInfro(appKey: String?) {}
    open fun jishuInfro(appKey: String?) {}
    open fun error() {}
}
