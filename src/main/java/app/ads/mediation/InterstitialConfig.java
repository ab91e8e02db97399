/*
 * Mutable settings for one interstitial or video slot: network, ids, one placement and an optional
 * list of allowed placements, with position and size. Both constructors fill every field except
 * appId and adUnit.
 */
package app.ads.mediation;

public class InterstitialConfig implements AdConfig {
    @Override
    public AdNetwork getNetwork() {
        return network;
    }

    public AdNetwork network;
    public String id;
    public String appId;
    public String adUnit;
    public String placement;
    public String[] placements;
    public int position;
    public float width;
    public float height;

    /**
     * Leaves position at -1 and placements null, so hasPlacement returns false for any non-null
     * placement.
     */
    public InterstitialConfig(AdNetwork network, String id, String placement, float width, float height) {
        this(network, id, placement, -1, width, height, null);
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * A null query matches any config; otherwise the string must equal a non-null entry. With
     * placements {"home", null}, "home" gives true, "shop" gives false, and with placements null
     * any non-null query gives false.
     */
    public boolean hasPlacement(String placement) {
        if (placement == null)
            return true;
        if (placements == null)
            return false;
        for (int i = 0; i < placements.length; i++)
            if (placements[i] != null && placements[i].equals(placement))
                return true;
        return false;
    }


    public InterstitialConfig(AdNetwork network, String id, String placement, int position,
                              float width, float height, String[] placements) {
        this.network = network;
        this.id = id;
        this.placement = placement;
        this.position = position;
        this.width = width;
        this.height = height;
        this.placements = placements;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPlacement() {
        return placement;
    }
}
