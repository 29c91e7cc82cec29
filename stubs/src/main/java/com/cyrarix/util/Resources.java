package com.cyrarix.util;

import com.cyrarix.basic.util.ResKey;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.Properties;

/** Stand-in of the framework: the message texts, read from messages.properties. */
public class Resources {

	private static final Resources INSTANCE = new Resources();

	private final Properties _texts = new Properties();

	private Resources() {
		try (InputStream in = Resources.class.getResourceAsStream("/messages.properties")) {
			_texts.load(in);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static Resources getInstance() {
		return INSTANCE;
	}

	public String getString(ResKey key) {
		if (key.key == null) {
			return String.valueOf(key.argument);
		}
		Object argument = key.argument instanceof ResKey ? getString((ResKey) key.argument) : key.argument;
		return MessageFormat.format(_texts.getProperty(key.key, key.key), argument);
	}
}
