package com.cyrarix.basic.config.annotation.defaults;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in of the framework: the default of an int configuration property. */
@Retention(RetentionPolicy.RUNTIME)
public @interface IntDefault {
	int value();
}
