/*
 * Mutable banner slot settings behind AdConfig. The three constructors chain down to the
 * eight-argument one: the shortest sets placement to null, and both shorter ones set width and
 * height to -1.
 */
package app.ads.mediation;

public class AdmobBannerConfig implements AdConfig {

    @Override
    public AdNetwork getNetwork() {
        return network;
    }

    public AdNetwork network;
    public int position;
    public String placement;
    public boolean enabled;
    /**
     * Size given as an index pair, such as the shared IndexPair constants.
     */
    public IndexPair adSize;
    public String id;
    /**
     * Both are -1 when set by a shorter constructor, so getHeight returns -1 in that case.
     */
    public float width, height;

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    public AdmobBannerConfig(AdNetwork network, String id, boolean enabled, IndexPair adSize, int position) {
        // The argument order differs from the next constructor: position and enabled come after id
        // here.
        this(network, id, null, position, enabled, adSize);
    }

    public AdmobBannerConfig(AdNetwork network, String id, String placement, int position, boolean enabled, IndexPair adSize) {
        this(network, id, placement, position, enabled, adSize, -1, -1);
    }

    public AdmobBannerConfig(AdNetwork network, String id, String placement, int position, boolean enabled, IndexPair adSize, float width, float height) {
        this.network = network;
        this.position = position;
        this.placement = placement;
        this.enabled = enabled;
        this.adSize = adSize;
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
