/* Stands in for the adapter host's API: what a read or delete selects, its order and the related entities to expand. */
package com.wellato.adapter.criteria;

import java.util.ArrayList;
import java.util.List;

public class Criteria {

    /**
     * All of these must hold.
     */
    private final List<IFilter> filters = new ArrayList<>();

    private final ExpandTree expandTree = new ExpandTree();

    private List<ColumnOrder> orderByFields = new ArrayList<>();

    public void addFilter(IFilter filter) {
        filters.add(filter);
    }

    public List<IFilter> getFilters() {
        return filters;
    }

    public ExpandTree getExpandTree() {
        return expandTree;
    }

    public List<ColumnOrder> getOrderByFields() {
        return orderByFields;
    }

    public void setOrderByFields(List<ColumnOrder> orderByFields) {
        this.orderByFields = orderByFields;
    }

    /**
     * The value of the first filter on the key, searched through composite filters too; null when
     * there is none.
     */
    public String getFilterValueByKey(String key) {
        return findValue(filters, key);
    }

    private static String findValue(List<IFilter> filters, String key) {
        for (IFilter filter : filters) {
            String value = null;
            if (filter instanceof CompositeFilter) {
                value = findValue(((CompositeFilter) filter).getFilters(), key);
            } else if (key.equalsIgnoreCase(((Filter) filter).getFilterKey())) {
                value = ((Filter) filter).getFilterValue();
            }
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Names of the child entities whose rows a read attaches to each row it returns.
     */
    public static class ExpandTree {

        private final List<String> children = new ArrayList<>();

        public void addChild(String entityName) {
            children.add(entityName);
        }

        public List<String> getChildren() {
            return children;
        }
    }
}
