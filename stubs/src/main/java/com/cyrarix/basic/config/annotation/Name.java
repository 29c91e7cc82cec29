package com.cyrarix.basic.config.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in of the framework: the name of a configuration property. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
	String value();
}
