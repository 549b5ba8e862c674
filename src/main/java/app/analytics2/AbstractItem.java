/*
 * Empty abstract base type that ListItemBase and SecondaryItemBase both extend, giving them a
 * common supertype.
 */
package app.analytics2;

public abstract class AbstractItem {
}
