/*
 * Stand-in for a class of the JPush SDK's shaded JSON library (not served): only what
 * com/google/gson/jpush/c/b.java needs to compile. Nothing in the app uses b.
 */
package com.google.gson.jpush.a;

import com.google.gson.jpush.c.a_2;

public abstract class u {
	public abstract void a(a_2 reader);
}
