package com.renvivo.pmp.json;

import java.io.IOException;
import java.io.Writer;

/**
 * JSON stream转换接口
 */
public interface JSONStreamAware
{
	/**
	 * @param out 输入JSON值.
	 */
	public void writeJSONString(Writer out) throws IOException;
}
