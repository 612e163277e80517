// Stand-in for the platform's it.bribelia.entity.hpm.BasinPO: a bacino.
package it.bribelia.entity.hpm;

import it.bribelia.entity.GeoEntity;

public interface BasinPO extends GeoEntity {
}
