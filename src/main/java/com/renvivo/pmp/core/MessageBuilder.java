/*
 * Builds the JSON request texts for login, subscribe and query by appending strings, without
 * escaping any value. Subscribe and query share one layout: a header with the login reply's name,
 * sid and cid, then one entry per request bean, whose "param" is either an empty string or a list
 * of field ids.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.LoginBean;
import com.renvivo.pmp.common.LoginRetunBean;

public class MessageBuilder {
	
	/**
	 * login message builder
	 * @param loginBean
	 * @return
	 */
	public static String loginMsgBuilder(LoginBean loginBean){
		StringBuilder str = new StringBuilder();
		// Every value is wrapped in quotes, so a bean value of null becomes the text null inside
		// quotes.
		str.append("{\"id\":\"")
		   .append(loginBean.getId())
		   .append("\",\"name\":\"")
		   .append(loginBean.getName())
		   .append("\",\"pwd\":\"")
		   .append(loginBean.getPwd())
		   .append("\",\"param\":\"")
		   .append(loginBean.getParam())
		   .append("\"}");
		return str.toString();
	}
	
	/**
	 * subscribe message builder
	 * @param subscribeBean
	 * @param loginRetunBean
	 * @param isSub
	 * @return
	 */
	public static String subMsgBuilder(SubscribeOrQueryBean[] subscribeBean, LoginRetunBean loginRetunBean, boolean isSub){
		StringBuilder str = new StringBuilder();
		// name, sid and cid go in unquoted, so their values must already be valid JSON tokens,
		// such as quoted strings.
		str.append("{\"id\":\"")
		   .append(Commons.SUB_AND_QUERY_ID)
		   .append("\",\"name\":")
		   .append(loginRetunBean.getName())
		   .append(",\"sid\":")
		   .append(loginRetunBean.getSid())
		   .append(",\"cid\":")
		   .append(loginRetunBean.getCid())
		   .append(",\"sub\":[");
		
		for(int i = 0; i < subscribeBean.length;i++){
			// Empty field text, or "null" in any case, sends "param":"" instead of a field list.
			if(subscribeBean[i].getFileds().length() == 0 ||subscribeBean[i].getFileds().toLowerCase().equals("null")){
				str.append("{"+"\"tpc\":\"")
				.append(subscribeBean[i].getTopicName()).append("\","+"\"param\":")
				.append("\"\"");
			}else{
				str.append("{"+"\"tpc\":\"")
				.append(subscribeBean[i].getTopicName()).append("\","+"\"param\":")
				.append("{\"fids\":[");
				
				// Each comma-separated id is quoted, and the last one closes the array and object:
				// "a,b" gives {"fids":["a","b"]}.
				for(int j = 0; j < subscribeBean[i].getFileds().split(",").length; j++){
					if(j < subscribeBean[i].getFileds().split(",").length - 1){
						str.append("\"")
						.append(subscribeBean[i].getFileds().split(",")[j])
						.append("\",");
					}else{
						str.append("\"")
						.append(subscribeBean[i].getFileds().split(",")[j])
						.append("\"]}");
					}
				}
			}
			
			str.append(",\"enable\":");
			// true asks to subscribe and false to unsubscribe the same topics.
			if(isSub == true){
				str.append("true");
			}else {
				str.append("false");
			}
			
			// Only the last entry has no trailing comma; e.g. topic T, fields "a" and isSub true
			// give {"tpc":"T","param":{"fids":["a"]},"enable":true}.
			if(i == subscribeBean.length-1){
				str.append("}");
			}else{
				str.append("},");
			}
		}
		str.append("]}");
		
		return str.toString();
	}
	
	/**
	 * query message builder
	 * @param subscribeBean
	 * @param loginRetunBean
	 * @return
	 */
	public static String queryMsgBuilder(SubscribeOrQueryBean[] subscribeBean, LoginRetunBean loginRetunBean){
		StringBuilder str = new StringBuilder();
		str.append("{\"id\":\"")
		   .append(Commons.SUB_AND_QUERY_ID)
		   .append("\",\"name\":")
		   .append(loginRetunBean.getName())
		   .append(",\"sid\":")
		   .append(loginRetunBean.getSid())
		   .append(",\"cid\":")
		   .append(loginRetunBean.getCid())
		   .append(",\"qry\":[");
		
		// Same entry layout as subMsgBuilder, with day and page in place of enable.
		for(int i = 0; i < subscribeBean.length;i++){			
			if(subscribeBean[i].getFileds().length() == 0 ||subscribeBean[i].getFileds().toLowerCase().equals("null")){
				str.append("{"+"\"tpc\":\"")
				.append(subscribeBean[i].getTopicName()).append("\","+"\"param\":")
				.append("\"\"");
			}else{
				str.append("{"+"\"tpc\":\"")
				.append(subscribeBean[i].getTopicName()).append("\","+"\"param\":")
				.append("{\"fids\":[");
				
				for(int j = 0; j < subscribeBean[i].getFileds().split(",").length; j++){
					if(j < subscribeBean[i].getFileds().split(",").length - 1){
						str.append("\"")
						.append(subscribeBean[i].getFileds().split(",")[j])
						.append("\",");
					}else{
						str.append("\"")
						.append(subscribeBean[i].getFileds().split(",")[j])
						.append("\"]}");
					}
				}
			}
					
			// Both numbers are written unquoted as JSON numbers.
			str.append(",\"day\":").append(subscribeBean[i].getDayNumber());
			str.append(",\"page\":").append(subscribeBean[i].getPageNumber());
			
			if(i == subscribeBean.length-1){
				str.append("}");
			}else{
				str.append("},");
			}
		}
		str.append("]}");		
		return str.toString();
	}
}
