/*
 * Reads only the direct superclass; a type argument that is itself generic, such as List<String>,
 * is not a Class, so Object.class comes back.
 */
package cn.bc.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericsUtil {
	/**
	 * 返回clazz的父类声明的第一个泛型参数的类型，父类没有泛型参数时返回Object.class
	 */
	public static Class getGenericClass(Class clazz) {
		Type type = clazz.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) type).getActualTypeArguments();
			if (params.length > 0 && params[0] instanceof Class)
				return (Class) params[0];
		}
		return Object.class;
	}
}
