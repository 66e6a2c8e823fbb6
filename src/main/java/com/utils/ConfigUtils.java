/*
 * Reads a configuration value by key from Data.conf through LoadProperties.
 */
package com.utils;

import baselib.config.LoadProperties;

public class ConfigUtils {

	public static final String readValue(String key){
		return LoadProperties.readValue("/../Data.conf", key);
	};

}
