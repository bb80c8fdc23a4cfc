package com.renvivo.pmp.json;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * JSON解析, 用json-simple解析, 数组为本包的JSONArray, 数字为Long
 */
public class JSONParser
{
	private static final Factory FACTORY = new Factory();

	/**
	 * @param s JSON文本
	 * @return JSONObject, JSONArray, String, Long, Double, Boolean 或 null
	 * @throws IllegalArgumentException JSON格式错误
	 */
	public Object parse(String s)
	{
		try
		{
			// A new json-simple parser per call, since one keeps state between parses; the shared
			// factory holds none.
			return new org.json.simple.parser.JSONParser().parse(s, FACTORY);
		}
		catch(ParseException e)
		{
			throw new IllegalArgumentException("invalid JSON: " + e, e);
		}
	}

	private static class Factory implements ContainerFactory, org.json.simple.parser.ContainerFactory
	{
		public Map createObjectContainer()
		{
			return new JSONObject();
		}

		/**
		 * This spelling is json-simple's; renamed, Factory would no longer implement its
		 * interface.
		 */
		public List creatArrayContainer()
		{
			return new JSONArray();
		}
	}
}
