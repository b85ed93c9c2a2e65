// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): an ActionScript value handed to
// or returned from a native function. Here it wraps a Java String or Integer.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	/**
	 * Never checks the thread, unlike AIR, whose FREObject calls throw FREWrongThreadException off
	 * the runtime's thread.
	 */
	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException {
		if (!(value instanceof String))
			throw new FRETypeMismatchException("not a String: " + value);
		return (String) value;
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException {
		if (!(value instanceof Integer))
			throw new FRETypeMismatchException("not an int: " + value);
		return (Integer) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
