package com.pelbelia.main.interfaces

/**
 * Callback carrying only the position whose transparency should change.
 */
interface onTransparentChangeListener {
    fun show(position: Int)
}
