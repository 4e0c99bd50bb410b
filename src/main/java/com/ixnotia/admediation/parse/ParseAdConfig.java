/*
 * Keeps a static registry of parse delegates keyed by placement id, so registering two delegates
 * with the same id keeps only the later one.
 */
package com.ixnotia.admediation.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParseAdConfig {

	private static final HashMap<String, ParseAdDelegate> DELEGATE_MAP = new HashMap<>();

	public static void register(ParseAdDelegate delegate) {
		DELEGATE_MAP.put(delegate.getPlacementId(), delegate);
	}

	public static List<ParseAdDelegate> getAll() {
		// Returns a fresh list in HashMap order, so callers can change the list without touching
		// the registry.
		return new ArrayList<>(DELEGATE_MAP.values());
	}

}
