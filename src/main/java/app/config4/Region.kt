package app.config4

/** Where the device is, as far as the choice of server hosts goes. */
enum class Region {
    CHINA,
    OTHER
}
