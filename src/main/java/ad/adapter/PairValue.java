package ad.adapter;

public abstract class PairValue extends Expression {

    public final Expression left;

    public final Expression right;

    public PairValue(Expression left, Expression right) {
        this.left = left;
        this.right = right;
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
        PairValue that = (PairValue) obj;
        Expression left = this.left;
        if (left != null ? !left.equals(that.left) : that.left != null) {
            return false;
        }
        Expression right = this.right;
        Expression otherRight = that.right;
        if (right != null) {
            equal = right.equals(otherRight);
        } else if (otherRight != null) {
            equal = false;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        Expression left = this.left;
        int rightHash = 0;
        int result = (left != null ? left.hashCode() : 0) * 31;
        Expression right = this.right;
        if (right != null) {
            rightHash = right.hashCode();
        }
        return result + rightHash;
    }

    public abstract String keyName();

    @Override
    public final String toString() {
        return this.left + " " + keyName() + " " + this.right;
    }
}
