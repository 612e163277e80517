// Stand-in for Terraria's com.terraria.util.SimpleResourceBundle: a key is looked up in its bundle, then in the parent.
package com.terraria.util;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class SimpleResourceBundle extends ResourceBundle {

	private final ResourceBundle bundle;

	public SimpleResourceBundle(String baseName, ResourceBundle parent, ClassLoader loader) {
		bundle = ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), loader);
		setParent(parent);
	}

	protected Object handleGetObject(String key) {
		return bundle.containsKey(key) ? bundle.getObject(key) : null;
	}

	public Enumeration getKeys() {
		return bundle.getKeys();
	}
}
