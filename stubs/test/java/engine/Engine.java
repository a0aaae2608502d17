/*
 * Stand-in for the game engine, the native library that is not in this repository: what it is
 * handed over JNI. Each call prints one line and is kept in order, as the engine's queue would.
 */
package engine;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
	public static final List<String> calls = new ArrayList<>();

	static void call(String line) {
		System.out.println("engine: " + line);
		calls.add(line);
	}
}
