package com.drasalia.android.londris.views

import android.content.Context
import android.util.AttributeSet

/** A text view as high as it is wide. */
class SquareTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
