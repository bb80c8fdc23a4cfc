/*
 * Subclasses json-simple's JSONArray unchanged, adding this package's JSONAware and
 * JSONStreamAware.
 */
package com.renvivo.pmp.json;

/**
 * JSON数组, json-simple的JSONArray
 */
public class JSONArray extends org.json.simple.JSONArray implements JSONAware, JSONStreamAware
{
	private static final long serialVersionUID = 1L;
}
