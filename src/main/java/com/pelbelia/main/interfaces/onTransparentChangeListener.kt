package com.pelbelia.main.interfaces

/**
 * Called with the position of the home page just selected.
 */
interface onTransparentChangeListener {
    fun show(position: Int)
}
