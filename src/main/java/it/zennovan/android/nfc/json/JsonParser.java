/*
 * Turns a server JSON reply into a ServerResponse. parseResponse reads the header fields with
 * org.json, then fills the response array one of two ways. For String and numeric or boolean types
 * it splits the "response" array text into boxed values. For any other type it scans the whole
 * reply with parseNodes and binds each element of the second collected node onto a new instance
 * through its String setters. While scanning, appendToNodes feeds each character to every open
 * node and closeNode flags the newest open one on '}'.
 */
package it.zennovan.android.nfc.json;

import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;
import it.zennovan.response.ServerResponse;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	private static final String TRANSACTION_ID = "transactionId";
	private static final String ERROR_CODE = "errorCode";
	private static final String ERROR_DESCRIPTION = "errorDescription";
	private static final String ERROR = "error";
	private static final String SECURE_SESSION_REQUIRED = "secureSessionRequired";
	private static final String CURRENT_PAGE = "currentPage";
	private static final String LAST = "last";
	private static final String TOTAL_NUMBER_OF_PAGES = "totalNumberOfPages";
	private static final String RESPONSE = "response";

	// Splits a JSON string character by character into nested nodes
	public static Vector<JsonNode> parseNodes(LogConfig logConfig, String jsonString) {
		Logger.info(logConfig, "AndroidCommonTools", "Parsing string: " + jsonString);
		Vector<JsonNode> nodes = new Vector<JsonNode>();
		// Null, empty, or text not starting with '{' yields null rather than an empty list.
		if (jsonString == null || jsonString.length() == 0)
			return null;
		char[] array = jsonString.toCharArray();
		char c = array[0];
		if (c != '{')
			return null;
		// depth counts open braces and numberOfElement is the array slot being written. arrayDepth
		// counts open arrays, and arrayObjectDepth keeps the brace depth of the first object met
		// inside an array.
		int depth = 0;
		int numberOfElement = 0;
		int counter = 0;
		boolean afterColon = false;
		boolean afterObjectEnd = false;
		int arrayDepth = 0;
		int arrayObjectDepth = 0;

		while (counter < array.length) {
			c = array[counter];
			if (c == ':')
				afterColon = true;
			// Here afterObjectEnd is true only when the previous non-whitespace character was '}'. So in
			// "[{..},{..}]" the comma between array objects moves to element index 1.
			if (c == ',' && afterObjectEnd && depth == arrayObjectDepth - 1) {
				numberOfElement++;
			}
			// A '[' counts as an array level only if a ':' was seen since the last counted '['.
			if (c == '[' && afterColon) {
				arrayDepth++;
				afterColon = false;
			}

			if (c == '{') {
				depth++;
				// Nodes are registered only while writing slot 0, so later objects of an array
				// fill new slots of existing nodes instead of becoming nodes.
				if (numberOfElement == 0) {
					Logger.debug(logConfig, "AndroidCommonTools", "Registering New Object"
							+ " (numberOfOpenedObjects: " + depth + ")");
					nodes.add(new JsonNode(depth, arrayDepth > 0));
					if (arrayDepth > 0 && arrayObjectDepth == 0)
						arrayObjectDepth = depth;
				}
			}

			// Runs after any new node is registered, so each node's text starts with its own '{'.
			appendToNodes(logConfig, nodes, c, numberOfElement);

			if (c == ']') {
				arrayDepth--;
				numberOfElement = 0;
			}
			// Whitespace leaves afterObjectEnd unchanged, so "} ," still advances the slot.
			if (c == '}') {
				closeNode(nodes, numberOfElement);
				depth--;
				afterObjectEnd = true;
			} else if (!Character.isWhitespace(c)) {
				afterObjectEnd = false;
			}
			counter++;

		}
		// Unbalanced braces throw, e.g. {"a":{} ends at depth 1.
		if (depth != 0) {
			throw new RuntimeException("Malformed string!");
		}
		return nodes;
	}

	public static ServerResponse parseResponse(LogConfig logConfig,
			String jsonString, Class<?> currentClass)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, JSONException {

		ServerResponse response = new ServerResponse(null);
		Object[] outputArray = null;
		Vector<?> nodes = null;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			// getString and getBoolean throw JSONException when the key is absent; the catch below
			// logs it and rethrows.
			response.setTransactionId(jsonObject.getString(TRANSACTION_ID));
			response.setErrorCode(jsonObject.getString(ERROR_CODE));

			response.setErrorDescription(jsonObject.getString(ERROR_DESCRIPTION));

			response.setError(jsonObject.getBoolean(ERROR));

			// Optional fields are read only when present and non-null; any paging field marks the
			// response pageable.
			if (!jsonObject.isNull(SECURE_SESSION_REQUIRED))
				response.setSecureSessionRequired(jsonObject
						.getBoolean(SECURE_SESSION_REQUIRED));

			if (!jsonObject.isNull(CURRENT_PAGE)) {
				response.setPageable(true);
				response.setCurrentPage(jsonObject.getInt(CURRENT_PAGE));
			}
			if (!jsonObject.isNull(LAST)) {
				response.setPageable(true);
				response.setLast(jsonObject.getBoolean(LAST));
			}
			if (!jsonObject.isNull(TOTAL_NUMBER_OF_PAGES)) {
				response.setPageable(true);
				response.setTotalNumberOfPages(jsonObject.getInt(TOTAL_NUMBER_OF_PAGES));
			}
			Class<?> clazz = toWrapperClass(logConfig, currentClass);
			if (clazz != null) {
				outputArray = parseArray(logConfig, clazz,
						jsonObject.getString(RESPONSE));
			} else if ((nodes = parseNodes(logConfig, jsonString)) != null
					&& nodes.size() > 1) {
				outputArray = (Object[]) Array.newInstance(currentClass, ((JsonNode) nodes.get(1))
						.getValues().size());
				Logger.debug(logConfig, "AndroidCommonTools", "outputArray: " + outputArray);
				Logger.debug(logConfig, "AndroidCommonTools", "outputArray.length: "
						+ outputArray.length);

				Object[] objects = (((JsonNode) nodes.get(1)).getValues().toArray());
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					Logger.debug(logConfig, "AndroidCommonTools", "object[" + i + "]: " + object);
					// A slot may begin with the comma that separated it from the previous element,
					// so it is dropped before the text is parsed as an object.
					if (((String) object).startsWith(","))
						object = ((String) object).substring(1);
					outputArray[i] = bindObject(logConfig, (String) object, currentClass);
				}
			}
			// outputArray stays null when the response text is not bracketed or the reply has no
			// nested object.
			response.setResponse(outputArray);

		} catch (JSONException e) {
			Logger.logException(logConfig, "AndroidCommonTools", "Error parsing response", e);
			throw e;
		}

		Logger.info(logConfig, "AndroidCommonTools", "response: " + response);
		return response;
	}
	
	/**
	 * Returns null unless the text is wrapped in brackets; "[]" gives an empty array.
	 */
	private static Object[] parseArray(LogConfig logConfig,Class<?> currentClass,
			String responseJsonArrayString) {
		
		Logger.debug(logConfig, "AndroidCommonTools", "currentClass: "	+ currentClass);
		Logger.debug(logConfig, "AndroidCommonTools", "response: "	+ responseJsonArrayString);

		if (responseJsonArrayString != null
				&& responseJsonArrayString.startsWith("[")
				&& responseJsonArrayString.endsWith("]")) {
			String elements = responseJsonArrayString.substring(1,responseJsonArrayString.length() - 1);
			Logger.debug(logConfig, "AndroidCommonTools",	"elements: " + elements);
			// Quote-delimited tokens alternate between values and separators, so only even tokens
			// are kept. For ["a","b"] the tokens are a , b and the result is a, b.
			// Unquoted values, such as numbers and booleans, are split on commas and all kept.
			boolean quoted = elements.indexOf('"') >= 0;
			StringTokenizer st = new StringTokenizer(elements, quoted ? "\"" : ",");
			int i = 0;
			Vector<Object> objects = new Vector<Object>();

			while (st.hasMoreElements()) {
				String element = (String) st.nextElement();
				Logger.debug(logConfig, "AndroidCommonTools", i + " element: " + element);
				if (!quoted || i % 2 == 0) {
					Logger.debug(logConfig, "AndroidCommonTools",	"element: " + element);
					// Unquoted elements are trimmed, so "1, 2" becomes 1 and 2; a malformed number
					// throws NumberFormatException out of parseResponse.
					objects.add(convertValue(logConfig, currentClass, quoted ? element : element.trim()));

				}

				i++;
			}
			return objects.toArray((Object[]) Array.newInstance(currentClass, objects.size()));
		} else {
			return null;
		}
	}

	/**
	 * Creates currentClass through its no-argument constructor, then, for each key, calls the
	 * public setter named set plus the key with its first letter upper-cased, passing the value as
	 * a String. For example, key cardId calls setCardId(String). A key with no such setter makes
	 * getMethod throw NoSuchMethodException.
	 */
	public static Object bindObject(LogConfig logConfig, String jsonString,
			Class<?> currentClass) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		Object object = currentClass.newInstance();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray names = jsonObject.names();
		// toJSONArray(names) returns values in the order of names, so index i pairs each key with
		// its value.
		JSONArray values = jsonObject.toJSONArray(names);
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			String value = values.getString(i);
			Logger.debug(logConfig, "AndroidCommonTools", "name: " + name);
			String capitalized = ("" + name.charAt(0)).toUpperCase()
					+ name.substring(1);
			String methodName = "set" + capitalized;
			Logger.debug(logConfig, "AndroidCommonTools", "methodName: " + methodName);
			Method method = currentClass.getMethod(methodName, new Class[] { java.lang.String.class });
			method.invoke(object, new Object[] { value });
		}
		return object;
	}

	/**
	 * Each node whose slot is still open gets the character, so an outer node's text also contains
	 * its nested objects.
	 */
	private static void appendToNodes(LogConfig logConfig, Vector<JsonNode> nodes,
			char character,	int numberOfElement) {
		for (int counter = 0; counter < nodes.size(); counter++) {
			JsonNode node = (JsonNode) nodes.get(counter);
			if (!node.flagAt(numberOfElement)) {
				node.appendChar(character, numberOfElement);
				Logger.debug(logConfig, "AndroidCommonTools",	"jsonObject[counter: 1"
						+ ", numberOfElement: " + numberOfElement + "]: "
						+ node);

			}
		}
	}

	/**
	 * Scans from the newest node backwards and flags the first one still open; because nodes are
	 * added in opening order, this is the innermost unclosed object.
	 */
	private static void closeNode(Vector<JsonNode> jsonObject, int numberOfElement) {
		int counter = jsonObject.size();
		while (counter > 0) {
			JsonNode node = (JsonNode) jsonObject.get(counter - 1);
			if (!node.flagAt(numberOfElement)) {
				node.setFlag(numberOfElement);
				break;
			}
			counter--;
		}
	}

	/**
	 * Maps String and the int, boolean, long, float and double primitives or their wrappers to the
	 * boxed class. Anything else gives null, which sends parseResponse to object binding.
	 */
	private static Class<?> toWrapperClass(LogConfig logConfig, Class<?> currentClass) {
		Class<?> val = null;
		Logger.info(logConfig, "AndroidCommonTools", "currentClass: " + currentClass.getName());

		if (("java.lang.String").equals(currentClass.getName())) {
			val = String.class;
		}

		if (("int").equals(currentClass.getName())) {
			val = Integer.class;
		}
		if (("java.lang.Integer").equals(currentClass.getName())) {
			val = Integer.class;
		}

		if (("boolean").equals(currentClass.getName())) {
			val = Boolean.class;
		}
		if (("java.lang.Boolean").equals(currentClass.getName())) {
			val = Boolean.class;
		}

		if (("long").equals(currentClass.getName())) {
			val = Long.class;
		}
		if (("java.lang.Long").equals(currentClass.getName())) {
			val = Long.class;
		}

		if (("float").equals(currentClass.getName())) {
			val = Float.class;
		}
		if (("java.lang.Float").equals(currentClass.getName())) {
			val = Float.class;
		}

		if (("double").equals(currentClass.getName())) {
			val = Double.class;
		}
		if (("java.lang.Double").equals(currentClass.getName())) {
			val = Double.class;
		}

		return val;

	}

	/**
	 * Parses value with the matching wrapper parser. Boolean.parseBoolean gives false for anything
	 * but "true" in any case, and an unmatched class returns null.
	 */
	private static Object convertValue(LogConfig logConfig, Class<?> currentClass,
			String value) {
		Object val = null;
		Logger.info(logConfig, "AndroidCommonTools", "currentClass: " + currentClass.getName());

		if (("java.lang.String").equals(currentClass.getName())) {
			val = value;
		}

		if (("int").equals(currentClass.getName())) {
			val = Integer.parseInt(value);
		}
		if (("java.lang.Integer").equals(currentClass.getName())) {
			val = Integer.parseInt(value);
		}

		if (("boolean").equals(currentClass.getName())) {
			val = Boolean.parseBoolean(value);
		}
		if (("java.lang.Boolean").equals(currentClass.getName())) {
			val = Boolean.parseBoolean(value);
		}

		if (("long").equals(currentClass.getName())) {
			val = Long.parseLong(value);
		}
		if (("java.lang.Long").equals(currentClass.getName())) {
			val = Long.parseLong(value);
		}

		if (("float").equals(currentClass.getName())) {
			val = Float.parseFloat(value);
		}
		if (("java.lang.Float").equals(currentClass.getName())) {
			val = Float.parseFloat(value);
		}

		if (("double").equals(currentClass.getName())) {
			val = Double.parseDouble(value);
		}
		if (("java.lang.Double").equals(currentClass.getName())) {
			val = Double.parseDouble(value);
		}
		
		return val;

	}

}
