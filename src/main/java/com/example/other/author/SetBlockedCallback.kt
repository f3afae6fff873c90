/*
 * Stores the reported blocked flag on the fragment first, then has it apply that state.
 */
package com.example.other.author

internal class SetBlockedCallback(
    private val fragment: AuthorFragment
) : (Boolean) -> Unit {
    override fun invoke(blocked: Boolean) {
        fragment.blocked = blocked
        fragment.setBlockedState()
    }
}
