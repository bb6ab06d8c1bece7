/*
 * Declares a BaseReader subclass that adds no members of its own and passes null and false to its
 * parent.
 */
package app.stream.fallback

import app.stream.reader.BaseReader

class FallbackReader protected constructor() : BaseReader(null, false) {
}
