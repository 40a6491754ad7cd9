/*
 * Single-method callback through which an implementer receives an int position.
 */
package com.dorbero.interfac;

public interface CallBackPosition {
	void callback(int  position);
}
