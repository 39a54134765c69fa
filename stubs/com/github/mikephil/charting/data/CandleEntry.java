// Stand-in for MPAndroidChart 2.x CandleEntry: shadow high/low and open/close at an x index.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

	private float mShadowHigh;
	private float mShadowLow;
	private float mOpen;
	private float mClose;

	public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
		super((shadowH + shadowL) / 2f, xIndex);
		mShadowHigh = shadowH;
		mShadowLow = shadowL;
		mOpen = open;
		mClose = close;
	}

	public float getHigh() {
		return mShadowHigh;
	}

	public float getLow() {
		return mShadowLow;
	}

	public float getOpen() {
		return mOpen;
	}

	public float getClose() {
		return mClose;
	}
}
