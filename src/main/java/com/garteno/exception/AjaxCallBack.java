package com.garteno.exception;

/**
 * The answer to an Http request, run on the main thread.
 */
public interface AjaxCallBack {

	/** Gets the answer. */
	void callBack(ResponseEntity response);

	/** True when the answer is no longer wanted: callBack is then not run. */
	boolean stop();
}
