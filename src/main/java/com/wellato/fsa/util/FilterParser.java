/*
 * Flattens a filter tree into a map keyed by filter key, recursing through composite filters so
 * only leaf filters are stored and their AND/OR grouping is dropped.
 */
package com.wellato.fsa.util;

import com.wellato.adapter.criteria.CompositeFilter;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.FilterVisitor;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;

import java.util.HashMap;
import java.util.Map;

public class FilterParser extends FilterVisitor {

    private Map<String, IFilter> filterMap;

    public FilterParser() {
        filterMap = new HashMap<>();
    }

    public Map<String, IFilter> getFilterMap() {
        return filterMap;
    }

    @Override
    public void visit(Filter filter) throws DataAdapterException {
        // A repeated key overwrites the earlier entry, so the last visited filter wins.
        filterMap.put(filter.getFilterKey(), filter);
    }

    @Override
    public void visit(CompositeFilter compositeFilter) throws DataAdapterException {

        for(IFilter filter:compositeFilter.getFilters()) {
            // Dispatches back to the matching visit overload, so nested composites recurse to any
            // depth.
            filter.accept(this);
        }

    }

}
