package ad.adapter;

public abstract class ValueWrapper extends Expression {
    public final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public final ConstantResult evaluate(ChainRegistry registry, EvalContext ctx) {
        return new ConstantResult(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ValueWrapper that = (ValueWrapper) obj;
        Object value = this.value;
        Object otherValue = that.value;
        if (value != null) {
            equal = value.equals(otherValue);
        } else if (otherValue != null) {
            equal = false;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        Object obj = this.value;
        return obj != null ? obj.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "" + this.value;
    }
}
