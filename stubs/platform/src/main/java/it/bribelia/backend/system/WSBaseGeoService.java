// Stand-in for the platform's it.bribelia.backend.system.WSBaseGeoService: the base of the back-end
// services hosted in Axis. When Axis creates the service it loads, once, the service's back-end
// configuration backend/<ID>.xml and hands it to setConfiguration.
package it.bribelia.backend.system;

import it.bribelia.entity.GeoEntity;
import it.bribelia.ws.WSService;

import javax.xml.rpc.server.ServiceLifecycle;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

public abstract class WSBaseGeoService implements WSService, ServiceLifecycle {

	protected abstract void setConfiguration(Configuration config);

	public abstract boolean isAvailableFor(GeoEntity geoEntity);

	public void init(Object context) {
		setConfiguration(loadConfiguration("backend/" + getID() + ".xml"));
	}

	public void destroy() {
	}

	/** An XMLConfiguration read from the class path; null when there is none. */
	public static XMLConfiguration loadConfiguration(String resource) {
		java.net.URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
		if (url == null)
			url = WSBaseGeoService.class.getClassLoader().getResource(resource);
		if (url == null)
			return null;
		XMLConfiguration config = new XMLConfiguration();
		config.setDelimiterParsingDisabled(true);
		try {
			config.load(url);
		} catch (ConfigurationException ex) {
			throw new IllegalStateException("Cannot read " + resource, ex);
		}
		return config;
	}
}
