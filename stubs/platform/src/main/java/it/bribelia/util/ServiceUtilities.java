// Stand-in for the platform's it.bribelia.util.ServiceUtilities.
package it.bribelia.util;

import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;

public class ServiceUtilities {

	/**
	 * The name/value entries of a service configuration, written in it as
	 * &lt;property name="..." value="..."/&gt;.
	 */
	public static Properties extractProperties(Configuration config) {
		Properties props = new Properties();
		if (config == null)
			return props;
		List names = config.getList("property[@name]");
		List values = config.getList("property[@value]");
		for (int i = 0; i < names.size() && i < values.size(); i++)
			props.setProperty(String.valueOf(names.get(i)), String.valueOf(values.get(i)));
		return props;
	}
}
