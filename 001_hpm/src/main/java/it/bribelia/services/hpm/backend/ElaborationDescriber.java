/*
 * Pairs an Elaboration with its row identifiers. The id and group are fixed by the constructor,
 * while DataDiscoverer sets the service id, query id and threshold type afterwards. Until then
 * these stay at empty strings and 0.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.services.hpm.entity.Elaboration;

class ElaborationDescriber {
	    
    private String        groupId;
    private String        id;
    private String        serviceId;
    private String        queryId;
    /**
     * Set to THRESHOLD_TYPE_NULL by DataDiscoverer when the database column is null.
     */
    private int           thresholdType;
    private Elaboration   elab; 
    
    ElaborationDescriber(String id, String groupId, Elaboration elab) { 
        this.id = id;
        this.groupId = groupId;
        this.elab = elab;
        this.serviceId = "";
        this.queryId = "";
        this.thresholdType = 0;
    }
    
    String getId() {
        return id;
    }

    String getGroupId() {
        return groupId;
    }
    
    Elaboration getElaboration() {
        return elab;
    }
    
    void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    
    String getServiceId() {
        return serviceId;
    }

    void setQueryId(String queryId) {
        this.queryId = queryId;
    }
    
    String getQueryId() {
        return queryId;
    }

    void setThresholdType(int thresholdType) {
        this.thresholdType = thresholdType;
    }
    
    int getThresholdType() {
        return thresholdType;
    }
}
