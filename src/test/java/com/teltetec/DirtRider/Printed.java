/*
 * A JUnit rule that points System.out and System.err at one autoflushing stream into a byte buffer
 * before each test and restores both afterwards. toString then returns everything printed, in
 * print order.
 */
package com.teltetec.DirtRider;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What the app prints, out and err, while a test runs. */
public class Printed extends ExternalResource {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private PrintStream original;
	private PrintStream originalErr;

	@Override
	protected void before() {
		original = System.out;
		originalErr = System.err;
		System.setOut(new PrintStream(bytes, true));
		System.setErr(System.out);
	}

	@Override
	protected void after() {
		System.setOut(original);
		System.setErr(originalErr);
	}

	@Override
	public String toString() {
		return bytes.toString();
	}
}
