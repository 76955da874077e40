/* Stands in for the adapter host's API: joins filters with AND or OR. */
package com.wellato.adapter.criteria;

import com.wellato.adapter.exception.DataAdapterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeFilter implements IFilter {

    public enum OPERATOR {
        AND, OR
    }

    private final OPERATOR operator;

    private final List<IFilter> filters;

    public CompositeFilter(OPERATOR operator, List<IFilter> filters) {
        this.operator = operator;
        this.filters = new ArrayList<>(filters);
    }

    public CompositeFilter(OPERATOR operator, IFilter... filters) {
        this(operator, Arrays.asList(filters));
    }

    public OPERATOR getOperator() {
        return operator;
    }

    public List<IFilter> getFilters() {
        return filters;
    }

    @Override
    public void accept(FilterVisitor visitor) throws DataAdapterException {
        visitor.visit(this);
    }
}
