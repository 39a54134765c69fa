package com.wg.util;

import com.hw.util.PreferenceUtil;

/**
 * 同 com.hw.util.PreferenceUtil（obj2String / string2Object 等）。
 */
public class PreferenceUtils extends PreferenceUtil {
}
