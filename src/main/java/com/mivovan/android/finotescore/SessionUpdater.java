/*
 * Saves a custom user identifier to PreferenceStore in a submitted task and skips the write when
 * it matches the stored one; errors are only logged.
 */
package com.mivovan.android.finotescore;

import java.util.concurrent.Callable;

class SessionUpdater {

	static void runAsync(final String customId){
		try {
			Tasks.submitAsync(new Callable() {
				@Override
				public Object call() throws Exception {
					try {
						updateStoredValue(customId);
					} catch (Exception e) {
						Logger.logException(e);
					}
					return null;
				}
			});
		} catch(Exception e){
			Logger.logException(e);
		}
	}

	/**
	 * Returns false when both values are null or the strings are equal. A null value with a stored
	 * identifier still reaches saveUserIdentifier.
	 */
	private static boolean updateStoredValue(String value)
			throws Exception {
		PreferenceStore prefStore = PreferenceStore.getInstance();
		String stored = prefStore.getUserIdentifier();
		if(stored == null && value == null){
			return false;
		}
		if(value != null && stored != null && value.equals(stored)){
			return false;
		}
		prefStore.saveUserIdentifier(value);
		return true;
	}

}
