package sdk.ads.common

/**
 * Ad formats. Banner, Interstitial and Rewarded come first: their ordinals index the three
 * impression caps of a promo.
 */
enum class AdType {
    Banner,
    Interstitial,
    Rewarded,
    Native,
}
