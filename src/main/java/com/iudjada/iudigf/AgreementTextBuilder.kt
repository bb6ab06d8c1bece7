/*
 * Builds styled text in pieces: start tracks where the latest piece began, so each span covers
 * only that piece, and nothing reaches the TextView until build is called.
 */
package com.iudjada.iudigf

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece: setColor and setClickSpan style the piece appended
 * last, and build() shows the text with its links clickable.
 */
class AgreementTextBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(piece: String): AgreementTextBuilder {
        start = text.length
        text.append(piece)
        return this
    }

    fun setColor(color: Int): AgreementTextBuilder {
        // A span with exclusive ends cannot have zero length, so append must come before setColor
        // or setClickSpan, and the piece must be non-empty.
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): AgreementTextBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build() {
        // ClickableSpan receives taps only through LinkMovementMethod, and the transparent
        // highlight hides the tint a tapped link would get.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
        textView.text = text
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to get a builder, and each call
         * starts with empty text.
         */
        @JvmStatic
        fun from(textView: TextView) = AgreementTextBuilder(textView)
    }
}
