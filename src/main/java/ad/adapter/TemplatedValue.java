package ad.adapter;

public final class TemplatedValue extends TemplateBase {
    public final String template;

    public TemplatedValue(String name, String value, String template) {
        super(name, value);
        this.template = template;
    }

    @Override // ad.adapter.TemplateBase
    public final String resolve() {
        return lookup(this.template);
    }
}
