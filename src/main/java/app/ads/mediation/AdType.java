/*
 * Kinds of ad slot, used for example to choose a custom event adapter class and its extras.
 */
package app.ads.mediation;

public enum AdType {Banner, Interstitial, Video, OpenPage, Native}
