// Stand-in for the platform's it.bribelia.entity.geographical.Region: a regione.
package it.bribelia.entity.geographical;

import it.bribelia.entity.GeoEntity;

public interface Region extends GeoEntity {
}
