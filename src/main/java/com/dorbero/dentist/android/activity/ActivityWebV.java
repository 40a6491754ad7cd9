/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.dorbero.dentist.android.activity;

public class ActivityWebV {
}
