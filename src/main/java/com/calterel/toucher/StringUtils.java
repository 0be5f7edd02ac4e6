/*
 * String helpers: a blank test and concatenation where the separator is passed as the array's last
 * element.
 */
package com.calterel.toucher;

public class StringUtils {
	public static boolean isNull(String string) {
		// True for null and for strings made only of whitespace, such as two spaces.
		return (string == null || string.trim().equals(""));
	}

	public static String uniteString(String[] strings) {
		StringBuilder stringBuilder = new StringBuilder();
		for (String string : strings) {
			stringBuilder.append(string);
		}
		return stringBuilder.toString();
	}

	public static String uniteStringBySplitor(String[] strings) {
		// The last element is the separator: ["a","b","c",","] gives "a,b,c". A one-element array
		// gives "", and an empty array throws ArrayIndexOutOfBoundsException.
		String splitor = strings[strings.length - 1];
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < strings.length - 1; i++) {
			String string = strings[i];
			stringBuilder.append(string);
			if (i != strings.length - 2)
				stringBuilder.append(splitor);
		}
		return stringBuilder.toString();
	}

	public static String uniteStringBySplitor4Line(String[] strings) {
		// Like uniteStringBySplitor, but the element just before the separator is also left out:
		// ["a","b","X","-"] gives "a-b".
		String splitor = strings[strings.length - 1];
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < strings.length - 2; i++) {
			String string = strings[i];
			stringBuilder.append(string);
			if (i != strings.length - 3)
				stringBuilder.append(splitor);
		}
		return stringBuilder.toString();
	}
}
