package app.catalog

/**
 * Listener type that the proxy of the child zone carries for catalog screens. Its callbacks come
 * through the other listener types of the proxy, so it carries no method of its own.
 */
interface CatalogCallback
