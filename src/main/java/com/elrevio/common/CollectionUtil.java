package com.elrevio.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: CollectionUtil
 * @Description: 集合帮助类
 *
 */
public class CollectionUtil {

	/** 
	 * @Title: convertKey2Value 
	 * @Description: 对调key和value
	 * @param map
	 * @return Map<V,K>
	 */
	public static <K, V> Map<V, K> convertKey2Value(Map<K, V> map) {
		if (map == null) {
			return null;
		}
		// LinkedHashMap keeps the source map's iteration order. When values repeat, the later key
		// overwrites the earlier one, e.g. {a=1, b=1} becomes {1=b}.
		Map<V, K> result = new LinkedHashMap<V, K>();
		for (Iterator<K> keyIterator = map.keySet().iterator(); keyIterator.hasNext();) {
			K key = keyIterator.next();
			result.put(map.get(key), key);
		}
		return result;
	}
	
	/** 
	 * @Title: collection2String 
	 * @Description: 将collection转换成"xx,xx,xx"形式
	 * @param collection 集合
	 * @param split 分隔字符
	 * @return String
	 */
	public static String collection2String(Collection collection, String split) {
		// A null collection gives "" here, while convertKey2Value returns null for null input.
		if(collection == null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for(Iterator it=collection.iterator(); it.hasNext();){
			// The separator goes only between items, e.g. [a, b, c] with "," gives "a,b,c".
			if(count > 0){
				sb.append(split);
			}
			
			// A null element throws NullPointerException here; this method does not skip nulls.
			sb.append(it.next().toString());
			++count;
		}
		return sb.toString();
	}
	
	/** 
	 * @Title: convertSet2StringExceptOne 
	 * @Description: 将set转换成"xx,xx,xx"形式过滤exception
	 * @param set 集合
	 * @param split 分隔字符
	 * @param exception 不想要的元素
	 * @return String
	 */
	public static String convertSet2StringExceptOne(Set set, String split, String exception) {
		StringBuffer sb = new StringBuffer("");
		if (null == set)
			return sb.toString();
		int count = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			// The element is matched against exception by exact toString equality, so case or
			// whitespace differences keep it.
			Object object = iterator.next();
			// 为了过滤null和空字符串
			if (object == null || object.toString().equals(exception))
				continue;
			else if (object.toString() == null || object.toString().trim().isEmpty())
				continue;
			// count only counts appended items, so skipped elements leave no doubled separator:
			// {a, "", b} gives "a,b".
			if (count > 0)
				sb.append(split);
			sb.append(object.toString());
			count++;
		}
		return sb.toString();
		
	}
	
	/** 
	 * @Title: convertList2String 
	 * @Description: 将list转换成"xx,xx,xx"形式
	 * @param list 集合
	 * @param split 分隔字符
	 * @return String
	 */
	public static String convertList2String(List list, String split) {
		StringBuffer sb = new StringBuffer("");
		if (null == list)
			return sb.toString();
		int count = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			// Null, empty and whitespace-only elements are dropped.
			if (object == null || object.toString() == null || object.toString().trim().isEmpty())
				continue;
			if (count > 0)
				sb.append(split);
			sb.append(object.toString());
			count++;
		}
		return sb.toString();
		
	}
	
	/** 
	 * @Title: convertSet2String 
	 * @Description: 将set转换成"xx,xx,xx"形式
	 * @param set 集合
	 * @param split 分隔字符
	 * @return String
	 */
	public static String convertSet2String(Set set, String split) {
		StringBuffer sb = new StringBuffer("");
		if (null == set)
			return sb.toString();
		int count = 0;
		// Output order follows the set's iterator, so a HashSet gives no fixed order.
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			// 为了过滤null和空字符串
			if (object == null || object.toString() == null || object.toString().trim().isEmpty())
				continue;
			if (count > 0)
				sb.append(split);
			sb.append(object.toString());
			count++;
		}
		return sb.toString();
		
	}
	

}
