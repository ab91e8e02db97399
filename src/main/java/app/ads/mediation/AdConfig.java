/*
 * Read-only view of one ad slot's settings (network, height, id and placement), implemented by
 * both config classes.
 */
package app.ads.mediation;

public interface AdConfig {
    AdNetwork getNetwork();
    float getHeight();
    String getId();
    String getPlacement();
}
