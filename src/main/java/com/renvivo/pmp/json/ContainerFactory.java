package com.renvivo.pmp.json;

import java.util.List;
import java.util.Map;

/** 
 * 容器工厂
 */
public interface ContainerFactory
{
	/**
	 * @return 创建JSONObject使用的容器
	 */
	public Map createObjectContainer();
	
	/**
	 * @return 创建JSONArray使用的容器
	 */
	public List creatArrayContainer();
}
