package app.core.common.exception

/**
 * Message-only exception; an underlying cause cannot be attached through this constructor.
 */
class OptionItem(s: String) : Exception(s) {
}
