/* Stands in for the adapter host's API: walks the filters of a Criteria. */
package com.wellato.adapter.criteria;

import com.wellato.adapter.exception.DataAdapterException;

public abstract class FilterVisitor {

    /**
     * Hands each top-level filter of the criteria to the visitor; composites are walked by the
     * visitor itself.
     */
    public void visit(Criteria criteria) throws DataAdapterException {
        for (IFilter filter : criteria.getFilters()) {
            filter.accept(this);
        }
    }

    public abstract void visit(Filter filter) throws DataAdapterException;

    public abstract void visit(CompositeFilter compositeFilter) throws DataAdapterException;
}
