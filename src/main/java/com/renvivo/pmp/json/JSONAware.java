package com.renvivo.pmp.json;

/**
 * JSON转换接口
 */
public interface JSONAware
{
	/**
	 * @return 转换成JSON
	 */
	public String toJSONString();
}
