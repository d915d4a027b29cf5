/*
 * Declares three hs.-prefixed string keys for a stacktrace, message and file path.
 */
package com.wellebex.ytyhdyy.error;

public interface ErrorKeys {

	String STACKTRACE = "hs.stacktrace";
	String MESSAGE = "hs.message";
	String FILE_PATH = "hs.filePath";
}
