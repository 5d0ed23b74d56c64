/*
 * Holds one process-wide CacheKey; the first key passed to getInstance is kept and later keys are
 * ignored.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

public class CacheKey {

	private static CacheKey instance;
	
	private String key;
	
	private CacheKey(String key) {
		this.key = key;
	}
	
	public static synchronized CacheKey getInstance(String key) {
		if(instance == null) {
			instance = new CacheKey(key);
		}
		return instance;
	}
	
}
