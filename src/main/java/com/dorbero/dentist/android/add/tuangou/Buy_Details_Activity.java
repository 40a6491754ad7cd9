/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorbero.dentist.android.add.tuangou;

public class Buy_Details_Activity {
}
