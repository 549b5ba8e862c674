/*
 * There are exactly two values, so a when over MobileService needs only GMS and HMS branches.
 */
package app.services

/** The mobile services of the device: Google's, or Huawei's on devices without Google's. */
enum class MobileService {
    GMS,
    HMS
}
