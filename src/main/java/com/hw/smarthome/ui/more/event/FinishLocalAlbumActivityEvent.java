package com.hw.smarthome.ui.more.event;

/**
 * 关闭LocalAlbumActivity Event
 *
 */
public class FinishLocalAlbumActivityEvent {}
