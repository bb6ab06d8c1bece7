/*
 * A no-op Function0 for places that need an action but have none.
 */
package com.nortezo.dmanmgs.maikagsg

val EmptyAction = object : Function0<Unit> {
    override fun invoke() = Unit
}
