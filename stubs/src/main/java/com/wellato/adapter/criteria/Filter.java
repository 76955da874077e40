/* Stands in for the adapter host's API: compares one field with a value given as text. */
package com.wellato.adapter.criteria;

import com.wellato.adapter.exception.DataAdapterException;

public class Filter implements IFilter {

    public enum FilterType {
        EQ, GE, LE
    }

    private final String filterKey;

    private final String filterValue;

    private final FilterType filterType;

    /**
     * The operator the request gave with this filter; the host carries it along with the filter.
     */
    private final String filterOperator;

    public Filter(String filterKey, String filterValue, FilterType filterType) {
        this(filterKey, filterValue, filterType, null);
    }

    public Filter(String filterKey, String filterValue, FilterType filterType, String filterOperator) {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
        this.filterType = filterType;
        this.filterOperator = filterOperator;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public String getFilterOperator() {
        return filterOperator;
    }

    @Override
    public void accept(FilterVisitor visitor) throws DataAdapterException {
        visitor.visit(this);
    }
}
