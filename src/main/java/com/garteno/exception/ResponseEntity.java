package com.garteno.exception;

/**
 * An Http answer: status 0 for an HTTP 2xx reply, else the HTTP code, or -1 when none came.
 */
public class ResponseEntity {

	private final int status;
	private final String content;

	ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}
}
