package com.pelbelia.main.interfaces

/**
 * Callback carrying the id of the age range the user picked.
 */
interface onItemClickAgeListener {
    fun onItemClickAge(age: Int)
}
