/*
 * Ad networks the mediation code tells apart in configs and callbacks.
 */
package app.ads.mediation;

public enum AdNetwork {
    Admob, Facebook, UnityAds, IronSource, Vungle, FacebookBidder, AppLovin,
    APS, MAX};
