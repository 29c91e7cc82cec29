package com.cyrarix.basic.config;

import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the framework: configuration items as proxies of their interface, written as and read
 * from a flat JSON object naming the interface and the set properties.
 */
public class TypedConfiguration {

	private static final Gson GSON = new Gson();

	public static <T extends ConfigurationItem> T newConfigItem(Class<T> type) {
		return create(type, new LinkedHashMap<>());
	}

	public static ConfigurationItem fromString(String text) throws ConfigurationException, ClassNotFoundException {
		try {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			Class<? extends ConfigurationItem> type =
				Class.forName(json.remove("interface").getAsString()).asSubclass(ConfigurationItem.class);
			Map<String, Object> values = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				Method method = Arrays.stream(type.getMethods()).filter(m -> property(m).equals(entry.getKey()))
					.findFirst().orElseThrow(() -> new IllegalArgumentException("No property " + entry.getKey()));
				Class<?> valueType = method.getParameterCount() == 1 ? method.getParameterTypes()[0] : method.getReturnType();
				JsonElement value = entry.getValue();
				values.put(entry.getKey(), value.isJsonNull() ? null
					: valueType == Date.class ? new Date(value.getAsLong()) : GSON.fromJson(value, valueType));
			}
			return create(type, values);
		} catch (RuntimeException ex) {
			throw new ConfigurationException("Invalid configuration: " + ex.getMessage());
		}
	}

	private static <T> T create(Class<T> type, Map<String, Object> values) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "toString":
					JsonObject json = new JsonObject();
					json.addProperty("interface", type.getName());
					values.forEach((name, value) -> json.add(name,
						value instanceof Date ? new JsonPrimitive(((Date) value).getTime()) : GSON.toJsonTree(value)));
					return json.toString();
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					String property = property(method);
					if (args != null) {
						values.put(property, args[0]);
						return null;
					}
					return values.containsKey(property) ? values.get(property) : defaultValue(method);
			}
		}));
	}

	private static String property(Method method) {
		String name = method.getName().replaceFirst("^(get|set|is)", "");
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private static Object defaultValue(Method getter) {
		Class<?> type = getter.getReturnType();
		if (type == String.class) {
			return "";
		}
		if (type == int.class) {
			IntDefault intDefault = getter.getAnnotation(IntDefault.class);
			return intDefault == null ? 0 : intDefault.value();
		}
		return type == boolean.class ? Boolean.FALSE : null;
	}
}
