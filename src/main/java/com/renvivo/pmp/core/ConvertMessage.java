/*
 * Turns the server's JSON reply texts into the project's bean types, one static method per reply
 * kind. Each method parses the text into a Map with JSONParser and copies named keys into a new
 * bean, walking any "val" and "item" arrays into typed bean arrays. Integer fields arrive as Long
 * and are narrowed with intValue. A required key that is absent, or has another JSON type, ends in
 * a NullPointerException or ClassCastException rather than a default, so callers get no partial
 * bean.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.ConfirmValues;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.Items;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.QueryReturnValues;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.bean.SubscribeReturnValues;
import com.renvivo.pmp.json.JSONArray;
import com.renvivo.pmp.json.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConvertMessage {

	/**
	 * convert to SubscribeReturnBean 
	 * @param message
	 * @return
	 */
	public static SubscribeReturnBean convertSubscribeReturnMessage(String message){
		JSONParser jsonParser = new JSONParser();

		// A reply that is not a JSON object fails this cast.
		Map o = (Map) jsonParser.parse(message);
		SubscribeReturnBean subscribeReturnBean = new SubscribeReturnBean();
		subscribeReturnBean.setId((String)o.get("id"));
		
		List values = new ArrayList();
		
		// The "val" array is required; without it size() throws on null.
		JSONArray jsonArray = (JSONArray)o.get("val");
		for(int i = 0; i < jsonArray.size();i++){
			Map oo = (Map)jsonArray.get(i);
			SubscribeReturnValues subscribeReturnValues = new SubscribeReturnValues();
			JSONArray itemArray = (JSONArray)oo.get("item");
			List items = new ArrayList();
			for(int j = 0; j < itemArray.size();j++){
				Items item = new Items();
				Map ooo = (Map)itemArray.get(j);
				// String concatenation turns a missing fmt into the text "null" and a number such
				// as 12.5 into "12.5".
				item.setFmt(ooo.get("fmt")+"");
				
				// Only in subscribe replies are item and page optional; absent ones become 0.
				if(ooo.get("item")!=null){
					item.setItem(((Long)ooo.get("item")).intValue());
				}else{
					item.setItem(0);
				}
				
				if(ooo.get("page")!=null){
					item.setPage(((Long)ooo.get("page")).intValue());
				}else{
					item.setPage(0);
				}
				
				item.setVal(ooo.get("val")+"");
				items.add(item);
			}
			// Passing an empty Items array lets toArray allocate a typed array of exactly the
			// list's size.
			subscribeReturnValues.setItem((Items[])items.toArray(new Items[0]));
			// rc and tpc are required on every value entry.
			subscribeReturnValues.setRc(((Long)oo.get("rc")).intValue());
			subscribeReturnValues.setTpc((String)oo.get("tpc"));
			values.add(subscribeReturnValues);
		}
		
		subscribeReturnBean.setSubscribeReturnValues((SubscribeReturnValues[])values.toArray(new SubscribeReturnValues[0]));
		return subscribeReturnBean;
	}
	
	/**
	 * convert to QueryReturnBean 
	 * @param message
	 * @return
	 */
	public static QueryReturnBean convertQueryReturnMessage(String message){
		JSONParser jsonParser = new JSONParser();

		Map o = (Map) jsonParser.parse(message);
		QueryReturnBean queryReturnBean = new QueryReturnBean();
		queryReturnBean.setId((String)o.get("id"));
		
		List values = new ArrayList();
		
		JSONArray jsonArray = (JSONArray)o.get("val");
		for(int i = 0; i < jsonArray.size();i++){
			Map oo = (Map)jsonArray.get(i);
			QueryReturnValues queryReturnValues = new QueryReturnValues();
			// Unlike subscribe replies, day and page must both be present here, as must item and
			// page on each inner item.
			queryReturnValues.setDay(((Long)oo.get("day")).intValue());
			queryReturnValues.setPage(((Long)oo.get("page")).intValue());
			JSONArray itemArray = (JSONArray)oo.get("item");
			List items = new ArrayList();
			for(int j = 0; j < itemArray.size();j++){
				Items item = new Items();
				Map ooo = (Map)itemArray.get(j);
				item.setFmt(ooo.get("fmt")+"");
				item.setItem(((Long)ooo.get("item")).intValue());
				item.setPage(((Long)ooo.get("page")).intValue());
				item.setVal(ooo.get("val")+"");
				items.add(item);
			}
			queryReturnValues.setItem((Items[])items.toArray(new Items[0]));
			queryReturnValues.setRc(((Long)oo.get("rc")).intValue());
			queryReturnValues.setTpc((String)oo.get("tpc"));
			values.add(queryReturnValues);
		}
		
		queryReturnBean.setQueryReturnValues((QueryReturnValues[])values.toArray(new QueryReturnValues[0]));
		return queryReturnBean;
	}
	
	/**
	 * convert to ConfirmReturnBean 
	 * @param message
	 * @return
	 */
	public static ConfirmReturnBean convertConfirmReturnMessage(String message){
		JSONParser jsonParser = new JSONParser();
		
		Map o = (Map) jsonParser.parse(message);
		ConfirmReturnBean confirmReturnBean = new ConfirmReturnBean();
		confirmReturnBean.setId((String)o.get("id"));
		JSONArray jsonArray = (JSONArray)o.get("val");
		List list = new ArrayList();
		for(int i = 0; i < jsonArray.size();i++){
			Map oo = (Map)jsonArray.get(i);
			ConfirmValues confirmValues = new ConfirmValues();
			confirmValues.setDay(((Long)oo.get("day")).intValue());
			// enable must be a JSON true or false; a number or string fails the cast.
			confirmValues.setEnable((Boolean)oo.get("enable"));
			confirmValues.setPage(((Long)oo.get("page")).intValue());
			confirmValues.setRc(((Long)oo.get("rc")).intValue());
			confirmValues.setTpc((String)oo.get("tpc"));
			list.add(confirmValues);
		}
		confirmReturnBean.setVal((ConfirmValues[])list.toArray(new ConfirmValues[0]));
		return confirmReturnBean;
	}
	
	/**
	 * convert to LoginReturnBean 
	 * @param message
	 * @return
	 */
	public static LoginReturnBean convertLoginReturnMessage(String message){
		JSONParser jsonParser = new JSONParser();

		Map o = (Map) jsonParser.parse(message);
		LoginReturnBean loginReturnBean = new LoginReturnBean();
		loginReturnBean.setCid((String)o.get("cid"));
		loginReturnBean.setId((String)o.get("id"));
		loginReturnBean.setName((String)o.get("name"));
		// intValue keeps the low 32 bits, so a number above the int range wraps to a different
		// value.
		loginReturnBean.setRc(((Long)o.get("rc")).intValue());
		// The three timer values come straight from the login reply and are required like rc.
		loginReturnBean.setRecv_timer(((Long)o.get("recv_timer")).intValue());
		loginReturnBean.setReset_timer(((Long)o.get("reset_timer")).intValue());
		loginReturnBean.setSend_timer_expire(((Long)o.get("send_timer_expire")).intValue());
		loginReturnBean.setSid((String)o.get("sid"));
		return loginReturnBean;
	}
	
	/**
	 * convert to StatusBean.
	 * @param message
	 * @return
	 */
	public static StatusBean convertStatusMessage(String message){
		JSONParser jsonParser = new JSONParser();		
		Map o = (Map) jsonParser.parse(message);

		StatusBean statusBean = new StatusBean();
		
		// Absent keys leave the fields null here, since no cast to Long is involved.
		statusBean.setMsg((String)o.get("msg"));
		statusBean.setStatus((String)o.get("status"));
		
		return statusBean;
	}
	
	/**
	 * convert to DebugBean.
	 * @param message
	 * @return
	 */
	public static DebugBean convertDebugMessage(String message){
		JSONParser jsonParser = new JSONParser();		
		Map o = (Map) jsonParser.parse(message);
		
		DebugBean debugBean = new DebugBean();
		
		debugBean.setKey((String)o.get("key"));
		debugBean.setMsg((String)o.get("msg"));
		
		return debugBean;
	}
	
	/**
	 * convert to PMPExceptionBean.
	 * @param message
	 * @return
	 */
	public static PMPExceptionBean convertExceptionMessage(String message){
		JSONParser jsonParser = new JSONParser();		
		Map o = (Map) jsonParser.parse(message);

		PMPExceptionBean exBean = new PMPExceptionBean();
		// Here rc must be a JSON string; a numeric rc, as in the other replies, fails this cast.
		exBean.setCode((String)o.get("rc"));
		exBean.setMsg((String)o.get("desc"));
	
		return exBean;
	}
	
}
