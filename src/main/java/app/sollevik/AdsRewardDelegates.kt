/*
 * A single constant, so a switch over it has one case.
 */
package app.sollevik

/** Ads reward delegates handed to the SDK. The app shows no rewarded ads: only the default one. */
enum class AdsRewardDelegates {
    DEFAULT
}
