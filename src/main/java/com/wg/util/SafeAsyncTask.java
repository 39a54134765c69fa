package com.wg.util;

/**
 * 后台任务，同 com.hw.util.SafeAsyncTask。
 */
public abstract class SafeAsyncTask<ResultT> extends com.hw.util.SafeAsyncTask<ResultT> {
}
