// Stand-in for Anko's view properties (not served): the one the app sets.
package org.jetbrains.anko

import android.widget.TextView

/** The text colour of a TextView. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
