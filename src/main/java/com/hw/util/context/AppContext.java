/*
 * Application subclass with no behaviour of its own, holding shared constants: two false flags, a
 * charset name, a page size.
 */
package com.hw.util.context;

import android.app.Application;

public class AppContext extends Application {

    public static final boolean DEBUG = false;

    public static final boolean IS_TEST_SERVER = false;


    public static final String UTF_8 = "UTF-8";



    public static final int PAGE_SIZE = 10;
}
