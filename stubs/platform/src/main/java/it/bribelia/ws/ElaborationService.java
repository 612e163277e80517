// Stand-in for the platform's it.bribelia.ws.ElaborationService: the back-end services that elaborate data.
package it.bribelia.ws;

import it.bribelia.entity.GeoEntity;

public interface ElaborationService {

	public ServiceResponse executeElaboration(ServiceRequest request) throws ElaborationExecutionException;

	public ServiceResponse getRequestData(GeoEntity geoEntity) throws BuildRequestDataException;
}
