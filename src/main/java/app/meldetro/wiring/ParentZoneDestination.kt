/*
 * The sole parent-zone destination object, printed as ParentZone.
 */
package app.meldetro.wiring

object ParentZoneDestination : ZoneDestination() {
    override fun toString() = "ParentZone"
}
