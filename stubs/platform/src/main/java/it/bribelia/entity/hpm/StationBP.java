// Stand-in for the platform's it.bribelia.entity.hpm.StationBP: a stazione idro-pluviometrica.
package it.bribelia.entity.hpm;

import it.bribelia.entity.GeoEntity;

public interface StationBP extends GeoEntity {
}
