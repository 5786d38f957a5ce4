/*
 * Builds a signing string from request parameters by sorting them by key and appending a fixed key
 * parameter.
 */
package com.example.bookadmin.tools.utils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtil {
	
	/**
	 * 按键名字典序排序，拼接成 key=value&... 形式并追加签名key
	 */
	public static String sortMapByKey(Map<String, String> map) {
		  // Null or empty input returns null, with no key pair appended.
		  if (map == null || map.isEmpty()) {
		   return null;
		  }
		 // 对指定map的元素进行排序
		// 此处使用String类型的compareTo(String anotherString)
		  Map<String, String> sort_map = new TreeMap<String, String>(new Comparator<String>() {
		   @Override
		   public int compare(String key1, String key2) {
		    return key1.compareTo(key2);
		   }
		  });

		// 将参数map结果放入sort_map
		  sort_map.putAll(map);
		  StringBuffer sbuf = new StringBuffer("");
		// 遍历sort_map
		  for (String key : sort_map.keySet()) {
		 // 第一个参数前不加&
		   if ("".equals(sbuf.toString())) {
		    sbuf.append(key + "=" + sort_map.get(key));
		   } else {
		    sbuf.append(("&" + key + "=" + sort_map.get(key)));
		   }
		  }
		  sbuf.append("&key=" + "YOUR_SIGN_KEY");
		  return sbuf.toString();
	 }
}
