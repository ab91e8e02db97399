// Stand-in for the analytics helper's status flag that ListenerFlurry sets: whether analytics
// reporting is on for this build.
package l.b;

public class StatusHolder {
    public static boolean enabled;
}
