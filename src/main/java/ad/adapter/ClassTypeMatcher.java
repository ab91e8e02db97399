package ad.adapter;

public final class ClassTypeMatcher extends TypeMatcher {
    public ClassTypeMatcher(Class cls) {
        super(cls);
    }

    @Override // ad.adapter.TypeMatcher
    public final boolean matches(Matchable matchable) {
        return this.type.equals(((ReflectionHolder) matchable).field.getType());
    }
}
