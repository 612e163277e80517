// Stand-in for the platform's it.bribelia.frontend.ReportableGeoEntityService: a client service that
// reports on a geo entity.
package it.bribelia.frontend;

import it.bribelia.entity.GeoEntity;

import java.util.Map;

public interface ReportableGeoEntityService extends ReportableService {

	public boolean isAvailableFor(GeoEntity entity, Map props);

	public ReportableGeoEntityService buildReportableGeoEntityService(GeoEntity entity, Map props);

	public ReportableService buildReportableService();
}
