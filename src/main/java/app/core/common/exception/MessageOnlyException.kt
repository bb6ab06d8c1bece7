package app.core.common.exception

/**
 * Message-only exception; wrap nothing here, since no cause parameter exists.
 */
class AgreementDialog(msg: String) : Exception(msg) {
    
}
