/*
 * Second abstract subtype of AbstractItem, alongside ListItemBase, and it adds no members.
 */
package app.analytics2;

public abstract class SecondaryItemBase extends AbstractItem {
}
