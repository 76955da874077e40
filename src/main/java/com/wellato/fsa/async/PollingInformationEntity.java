/*
 * Mutable holder for a polling step: its state, a record count and the criteria. It does no
 * validation, so unset fields stay null and the count stays zero.
 */
package com.wellato.fsa.async;

import com.wellato.adapter.criteria.Criteria;

public class PollingInformationEntity
{
    private ServerPollingState state;
    
    /**
     * Zero until setNumberOfRecords is called.
     */
    private int numberOfRecords;
    
    private Criteria criteria;
    
    public ServerPollingState getState()
    {
        return state;
    }
    
    public void setState( ServerPollingState state )
    {
        this.state = state;
    }
    
    public int getNumberOfRecords()
    {
        return numberOfRecords;
    }
    
    public void setNumberOfRecords( int numberOfRecords )
    {
        this.numberOfRecords = numberOfRecords;
    }
    
    public Criteria getCriteria()
    {
        return criteria;
    }
    
    public void setCriteria( Criteria criteria )
    {
        this.criteria = criteria;
    }
}
