package org.almetia.studio.verycommon2.core.pack;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * JSON helpers on fastjson: reading the index files into their pojos and writing pojos as json.
 */
public class JSonUtils {

	/**
	 * 读取json文件内容
	 * 
	 * @param path
	 * @return the whole file, or "" when it is missing or cannot be read
	 */
	public static String readStr(String path) {
		return FileUtils.readStr(path);
	}

	/**
	 * @param json
	 * @param clazz
	 * @return the parsed object, to be cast by the caller; null for null or empty text
	 */
	public static Object jsonToPojo(String json, Class<?> clazz) {
		// Malformed text throws fastjson's JSONException, which is not caught here.
		return JSON.parseObject(json, clazz);
	}

	/**
	 * @param json a json array
	 * @param clazz
	 * @return the parsed elements; null for null or empty text
	 */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}

	/**
	 * @param o
	 * @return the json text of the object without its null properties, or null for a null object
	 */
	public static String objectToJson(Object o) {
		if (o == null) {
			return null;
		}
		return JSON.toJSONString(o);
	}

	/**
	 * Indents json text for reading. Key order and null values are kept; text that is not json is
	 * returned unchanged.
	 * 
	 * @param json
	 * @return the indented text
	 */
	public static String formatJson(String json) {
		// Null or empty text is returned as it is, without parsing it.
		if (json == null || json.isEmpty()) {
			return json;
		}
		try {
			// OrderedField parses objects into ordered maps, so keys print in their original
			// order.
			Object parsed = JSON.parse(json, Feature.OrderedField);
			// WriteMapNullValue keeps null entries that toJSONString would otherwise leave out.
			return JSON.toJSONString(parsed, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
		} catch (JSONException e) {
			return json;
		}
	}

	/**
	 * 读取资源包状态文件 sdk_status.json, a json array of status entries.
	 * 
	 * @param path
	 * @return the entries; an empty list when the file is missing or empty
	 */
	public static List<ResourcePackPojoStatus> readResourcePackPojoStatus(String path) {
		// A missing file reads as "", which parses to null and is replaced by an empty list below.
		List<ResourcePackPojoStatus> statuses = jsonToList(readStr(path), ResourcePackPojoStatus.class);
		if (statuses == null) {
			return new ArrayList<>();
		}
		return statuses;
	}
}
