/*
 * Callback that reports either an untyped result object or an error message string.
 */
package com.zalnevia.whereismybus.data.listeners;

public interface ResultListener {

	public void onResult(Object result);

	public void onFail(String error);


}
