/*
 * Stand-in for a class of the JPush SDK's shaded JSON library (not served): only what
 * com/google/gson/jpush/c/b.java needs to compile — a reader's peeked token and its position.
 */
package com.google.gson.jpush.c;

public class a_2 {
	public int i;
	int line;
	int column;
	String path = "$";

	public static int access$4000(a_2 reader) {
		return reader.i;
	}

	public static int access$4100(a_2 reader) {
		return reader.line;
	}

	public int f() {
		return i;
	}

	public int u() {
		return column;
	}

	public String q() {
		return path;
	}
}
