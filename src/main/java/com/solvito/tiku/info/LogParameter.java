/*
 * Log payload: a profiler type plus the question id as a string.
 */
package com.solvito.tiku.info;

public class LogParameter {
	public int ProfilerType;
	public String QuestionId;
}
