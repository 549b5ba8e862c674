package app.analytics2;

/**
 * Marker with no methods; PurchaseManager registers and unregisters subscribers of this type.
 */
public interface Payload {
}
