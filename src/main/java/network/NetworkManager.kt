package network

/** The SDK's network manager, named here by DrawableLoader and SessionController. */
typealias NetworkManager = app.network.NetworkManager
