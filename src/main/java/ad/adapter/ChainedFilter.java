package ad.adapter;

import java.util.ArrayList;
import java.util.List;

public final class ChainedFilter implements Filter {
    public final FilterChain chain;
    public final ChainRegistry registry;
    public final EvalContext context;
    public final List filters;

    public ChainedFilter(FilterChain chain, ChainRegistry registry, EvalContext context, List filters) {
        this.chain = chain;
        this.registry = registry;
        this.context = context;
        this.filters = filters;
    }

    @Override
    public final boolean matches(Matchable matchable) {
        FilterSpec spec = this.chain.spec;
        ChainRegistry registry = this.registry;
        EvalContext context = this.context;
        List filters = this.filters;
        boolean result = false;
        if (spec.matcher == null || spec.matcher.matches(matchable)) {
            if (spec.evaluator != null) {
                ArrayList<Object> args = new ArrayList<Object>(filters);
                args.add(0, matchable);
                if (spec.evaluator.apply(registry, context, args).isMatch()) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }
}
