/*
 * A navigation target naming the child whose zone should open and whether it runs with lock_task;
 * equality and hashing combine both fields.
 */
package app.meldetro.wiring

import app.meldetro.wiring.ZoneDestination as NullChecks
import app.profile.ChildProfile

class MeldeTroDestination(val child: ChildProfile, val lockTask: Boolean) : NullChecks() {
    override fun toString() = "MeldeTro(child=${child}, lockTask=${lockTask})"
    override fun hashCode() =  child.hashCode() * 31 + lockTask.hashCode()
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is MeldeTroDestination -> false
        child != other.child -> false
        else -> lockTask == other.lockTask
    }
    
}
