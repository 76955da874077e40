/* Stands in for the adapter host's API: one condition of a Criteria. */
package com.wellato.adapter.criteria;

import com.wellato.adapter.exception.DataAdapterException;

public interface IFilter {

    void accept(FilterVisitor visitor) throws DataAdapterException;
}
