/*
 * Callback interface declaring one method with no arguments and no return value.
 */
package com.hw.util.blur;

public interface OnBlurCompleteListener {
    void onBlurComplete();
}
