/*
 * Maps JSON into beans by reflection. Json2T and Json2List parse the text; toBean builds an
 * instance with the no-argument constructor and fills each field whose name matches a key; toValue
 * converts each value, recursing through toBean and toList for nested objects and lists. Errors
 * are caught only in the two public methods.
 */
package com.mivotra.yy.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 转对象: 键名与字段名相同 (Code, Msg, Data ...)。Object 类型的字段保留 JSON 本身,
 * 所以 toString() 仍是 JSON 文本, 可以再交给 Json2List。
 */
public class JsonUtil {

	/** 解析失败时返回 null */
	public static <T> T Json2T(String json, Class<T> mClass) {
		try {
			return toBean(new JSONObject(json), mClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解析失败时返回空列表 */
	public static <T> List<T> Json2List(String json, Class<T> mClass) {
		try {
			return toList(new JSONArray(json), mClass);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	private static <T> List<T> toList(JSONArray array, Class<T> mClass) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(mClass.cast(toValue(array.get(i), mClass, mClass)));
		}
		return list;
	}

	private static <T> T toBean(JSONObject jo, Class<T> mClass) throws Exception {
		// Needs an accessible no-argument constructor; a class without one throws, which Json2T
		// turns into null.
		T bean = mClass.getDeclaredConstructor().newInstance();
		// Walks up the superclass chain, so inherited private fields are filled too.
		for (Class<?> c = mClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields, absent keys and JSON null are skipped, so such a field keeps its
				// initial value, for example "" in the beans.
				if (Modifier.isStatic(field.getModifiers()) || !jo.has(field.getName()) || jo.isNull(field.getName()))
					continue;
				field.setAccessible(true);
				field.set(bean, toValue(jo.get(field.getName()), field.getType(), field.getGenericType()));
			}
		}
		return bean;
	}

	private static Object toValue(Object value, Class<?> type, Type genericType) throws Exception {
		// Object fields keep the raw JSONObject, JSONArray or primitive, whose toString gives JSON
		// text again.
		if (type == Object.class)
			return value;
		if (type == String.class)
			return value.toString();
		// Numbers are converted through their text, so 3.0 in the JSON makes an int field fail
		// with NumberFormatException.
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(value.toString());
		if (type == long.class || type == Long.class)
			return Long.valueOf(value.toString());
		if (type == double.class || type == Double.class)
			return Double.valueOf(value.toString());
		if (type == float.class || type == Float.class)
			return Float.valueOf(value.toString());
		// Boolean.valueOf is true only for "true" in any letter case, so "1" becomes false.
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(value.toString());
		if (List.class.isAssignableFrom(type)) {
			Type element = genericType instanceof ParameterizedType
					? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
			Class<?> elementClass = element instanceof Class ? (Class<?>) element : Object.class;
			return toList((JSONArray) value, elementClass);
		}
		if (value instanceof JSONObject)
			return toBean((JSONObject) value, type);
		// Any other case, such as a string for a bean field, stops the whole parse.
		throw new JSONException("cannot read " + value + " as " + type.getName());
	}

}
