/*
 * Callback contract: implementers receive a View and a String through ondelete.
 */
package com.dorbero.photoview.library;

import android.view.View;

public interface delete {
    public void ondelete(View view, String text);
}
