/*
 * Abstract list item type that adds nothing to AbstractItem.
 */
package app.analytics2;

public abstract class ListItemBase extends AbstractItem {
}
