/*
 * Plain mutable record for one process entry, with public fields that callers read and write
 * directly.
 */
package com.hw.smarthome.ui.more.db;

import android.graphics.drawable.Drawable;

/**
 * 进程信息实体类
 */
public class ProcessInfo{

    /**
     * 进程包名
     */
    public String packageName;

    /**
     * 进程抬头显示的名称
     */
    public String name;

    /**
     * 图标
     */
    public Drawable icon;

    /**
     * 占用的内存大小
     */
    public int memorySize;

    /**
     * 是否是系统进程
     */
    public boolean isSystemProcess;

    /**
     * 是否勾选，用来实现全选操作
     */
    public boolean isSelect;

    /**
     * The selection flag is not a parameter, so every new instance starts unselected until a
     * caller sets it.
     */
    public ProcessInfo(String packageName, Drawable icon, String name, int memorySize, boolean isSystemProcess) {
        this.packageName = packageName;
        this.icon = icon;
        this.name = name;
        this.memorySize = memorySize;
        this.isSystemProcess = isSystemProcess;
    }
}
