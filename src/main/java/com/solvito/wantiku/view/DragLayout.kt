package com.solvito.wantiku.view

import android.content.Context
import android.util.AttributeSet

import com.solvito.tiku.view.MoveLayout

/**
 * Floating entry (e.g. the AI helper on a paper) that the user can drag anywhere in its parent;
 * taps still reach its children.
 */
class DragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MoveLayout(context, attrs)
