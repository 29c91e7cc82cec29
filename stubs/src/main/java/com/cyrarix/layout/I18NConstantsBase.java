package com.cyrarix.layout;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;

import java.lang.reflect.Field;

/** Stand-in of the framework: assigns the message keys of an I18NConstants class. */
public class I18NConstantsBase {

	protected static void initConstants(Class<?> constants) {
		for (Field field : constants.getDeclaredFields()) {
			String key = constants.getName() + "." + field.getName();
			try {
				if (field.getType() == ResKey.class) {
					field.set(null, new ResKey(key, null));
				} else if (field.getType() == ResKey1.class) {
					field.set(null, new ResKey1(key));
				}
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}
}
