package com.teltetec.DirtRider;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What the app prints while a test runs. */
public class Printed extends ExternalResource {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private PrintStream original;

	@Override
	protected void before() {
		original = System.out;
		System.setOut(new PrintStream(bytes, true));
	}

	@Override
	protected void after() {
		System.setOut(original);
	}

	@Override
	public String toString() {
		return bytes.toString();
	}
}
