/*
 * Stores agreement consent as a boolean in the "app_config" SpHelper store. isAgreed reads false
 * until setAgreed has stored a value.
 */
package app.privacy.config

import app.core.task.SpHelper

object AgreementConfig {

    /** 保存是否已同意协议 */
    fun setAgreed(agreed: Boolean) {
        SpHelper.getInstance("app_config").putBoolean("agreement_status", agreed)
    }

    fun isAgreed(): Boolean =
        SpHelper.getInstance("app_config").getBoolean("agreement_status", false)
}
