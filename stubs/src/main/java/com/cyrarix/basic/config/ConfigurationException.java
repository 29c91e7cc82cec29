package com.cyrarix.basic.config;

/** Stand-in of the framework: a configuration that can not be read. */
public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}
}
