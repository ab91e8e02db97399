package ad.adapter;

public abstract class ErrorHelper {
    public static IncompatibleClassChangeError newIncompatibleError() {
        throw new IncompatibleClassChangeError();
    }
}
