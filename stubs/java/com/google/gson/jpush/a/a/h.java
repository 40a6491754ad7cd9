/*
 * Stand-in for a class of the JPush SDK's shaded JSON library (not served): only what
 * com/google/gson/jpush/c/b.java needs to compile — the tree reader that can take a name as a
 * value.
 */
package com.google.gson.jpush.a.a;

import com.google.gson.jpush.c.a_2;

public class h extends a_2 {
	public void o() {
	}
}
