/*
 * Stand-in for the Facebook Android SDK 3.x GraphObject: a view of a JSONObject. getProperty gives
 * the raw value; cast gives an interface whose getFirstName() reads key "first_name", wrapping a
 * JSONObject when the getter returns a GraphObject type.
 */
package com.facebook.model;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public interface GraphObject {
	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	Map<String, Object> asMap();

	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	final class Factory {
		public static GraphObject create() {
			return create(new JSONObject());
		}

		public static GraphObject create(JSONObject json) {
			return new JsonGraphObject(json);
		}
	}

	/** The one implementation, over a JSONObject. */
	final class JsonGraphObject implements GraphObject {
		private final JSONObject json;

		private JsonGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		@Override
		public void setProperty(String propertyName, Object propertyValue) {
			try {
				json.put(propertyName, propertyValue);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Map<String, Object> asMap() {
			// A copy: the SDK's asMap is a live view over the JSONObject, but edits to this map
			// never reach json.
			Map<String, Object> map = new LinkedHashMap<>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.opt(key));
			}
			return map;
		}

		@Override
		public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
					new Class<?>[] { graphObjectClass }, (proxy, method, args) -> {
						if (method.getDeclaringClass() == GraphObject.class || method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						}
						// Every other method is read as a getter, setters included; the SDK's
						// proxy sends setX(value) to setProperty.
						return getter(method);
					}));
		}

		private Object getter(Method method) {
			String key = method.getName().substring(3).replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase();
			Object value = json.opt(key);
			if (value instanceof JSONObject && GraphObject.class.isAssignableFrom(method.getReturnType())) {
				return new JsonGraphObject((JSONObject) value).cast(method.getReturnType().asSubclass(GraphObject.class));
			}
			return value;
		}
	}
}
