package app.core.lookup.density

import android.content.res.Resources

/** A display density: pixels per dp. */
data class Density(val scale: Float)

/** The density of the device's display. */
fun defaultDensity() = Density(Resources.getSystem().displayMetrics.density)
