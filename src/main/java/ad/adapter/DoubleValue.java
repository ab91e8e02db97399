package ad.adapter;

public final class DoubleValue extends ValueWrapper {
    public DoubleValue(Double d) {
        super(d);
    }
}
