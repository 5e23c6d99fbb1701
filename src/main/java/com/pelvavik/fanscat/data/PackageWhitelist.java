/*
 * Holds a one-entry list of allowed package names, a manifest file name and an initialization
 * flag.
 */
package com.pelvavik.fanscat.data;

import java.util.Arrays;
import java.util.List;

public class PackageWhitelist {
	private static String	manifestName	= "MANIFEST.MF";
	public static final List<String> packages = Arrays.asList("com.pelvavik.fanscat");
	private boolean initialized = false;
}
