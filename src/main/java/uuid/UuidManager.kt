package uuid

/** The SDK's uuid source, named here by DrawableLoader. */
typealias UuidManager = app.identifiers.UuidGenerator
