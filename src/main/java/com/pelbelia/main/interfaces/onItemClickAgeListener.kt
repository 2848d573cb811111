package com.pelbelia.main.interfaces

/**
 * Callback carrying only the index of the age item the user picked.
 */
interface onItemClickAgeListener {
    fun onItemClickAge(position: Int)
}
