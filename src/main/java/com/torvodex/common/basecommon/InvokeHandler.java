/*
 * Dispatches messages to methods by name through reflection. At construction, the value of each
 * readable integer field of the named class becomes a message code. Every public method of the
 * target with that field's name is recorded under that code. invoke packs its arguments into a
 * Message, and handleMessage, on the handler's looper thread, picks one recorded method and calls
 * it on the target; codes with no recorded method are ignored.
 */
package com.torvodex.common.basecommon;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class InvokeHandler extends Handler {

	private Object invokable = null;
	/**
	 * One code can map to several overloads; two fields with the same value also merge their
	 * method lists.
	 */
	HashMap<Integer, ArrayList<Method>> msgMethodsMap = new HashMap<Integer, ArrayList<Method>>();

	public InvokeHandler(String methodClassName, Object invokable) {
		this.invokable = invokable;
		// If the class cannot be loaded, the map stays empty and every message is ignored.
		create(methodClassName, invokable);
	}

	// 把消息类中整型字段的值映射到 invokable 中同名的公共方法
	private void create(String methodClassName, Object invokable) {

		Class methodClass = null;
		try {
			methodClass = Class.forName(methodClassName);
		} catch (ClassNotFoundException e) {
			return;
		}

		Field[] methodFields = methodClass.getDeclaredFields();
		for (int i = 0; i < methodFields.length; i++) {
			Field field = methodFields[i];

			String methodName = field.getName();
			String fieldType = field.getGenericType().toString();
			if (fieldType.equals("class java.lang.Integer") || fieldType.equals("int")) {
				int messageCode = 0;
				try {
					// A field that cannot be accessed throws IllegalAccessException and is
					// skipped.
					messageCode = field.getInt(methodClass);
				} catch (IllegalAccessException e) {
					continue;
				}

				Class invokableClass = invokable.getClass();

				// getMethods includes inherited public methods, so a field named toString would
				// map to Object.toString.
				Method[] invokableMethods = invokableClass.getMethods();
				for (int j = 0; j < invokableMethods.length; j++) {
					Method method = invokableMethods[j];
					if (methodName.equals(method.getName())) {

						ArrayList<Method> methods = null;
						if (msgMethodsMap.containsKey(messageCode)) {
							methods = msgMethodsMap.get(messageCode);
						} else {
							methods = new ArrayList<Method>();
							msgMethodsMap.put(messageCode, methods);
						}
						if (!methods.contains(method)) {
							methods.add(method);
						}
					}
				}
			}
		}

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msgMethodsMap.containsKey(msg.what)) {

			ArrayList<Method> methods = msgMethodsMap.get(msg.what);
			Object[] args = (Object[]) msg.obj;

			if (methods.size() == 0) {
				return;
			}
			Method method = null;
			if (methods.size() == 1) {
				method = methods.get(0);
			} else {
				// 有重载时按参数的运行时类型选择方法; failing an exact match, the first overload
				// whose parameters take the arguments (a null any object, a boxed value its primitive)
				Class[] argsClasses = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					argsClasses[i] = args[i] == null ? null : args[i].getClass();
				}
				try {
					// getMethod needs exact parameter classes, so an Integer argument does not
					// match an int parameter and a null does not match either; both cases go on to
					// the loop below.
					method = invokable.getClass().getMethod(methods.get(0).getName(), argsClasses);
				} catch (NoSuchMethodException e) {
					for (int j = 0; j < methods.size() && method == null; j++) {
						Class[] types = methods.get(j).getParameterTypes();
						boolean fits = types.length == args.length;
						for (int i = 0; fits && i < args.length; i++) {
							// the wrapper class of a primitive is that of its array's element
							Class type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
							fits = args[i] == null ? !types[i].isPrimitive() : type.isInstance(args[i]);
						}
						if (fits) {
							method = methods.get(j);
						}
					}
					if (method == null) {
						return;
					}
				}
			}

			if (method != null) {
				try {
					// Exceptions thrown by the target method are printed, not passed on.
					method.invoke(invokable, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void invoke(int msg, Object... parameters) {
		// The varargs array itself is the payload; calling invoke with no parameters sends an
		// empty array, which calls a method that takes no arguments.
		Message message = new Message();
		message.obj = parameters;
		message.what = msg;
		// The call is queued, so the target method runs later on the handler's thread, not inside
		// invoke.
		sendMessage(message);
	}
}
