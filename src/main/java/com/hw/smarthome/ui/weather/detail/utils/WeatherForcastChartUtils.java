/*
 * Fills a line chart with two five-point series, low and high temperatures parsed from text. It
 * hides the axes, grid lines and legend so only the lines and their values show.
 */
package com.hw.smarthome.ui.weather.detail.utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class WeatherForcastChartUtils {
	/**
	 * Both arrays need at least five elements and only the first five are read. A null element
	 * throws.
	 */
	public static void loadChart(LineChart chart, String[] lowTemp, String[] highTemp){
		XAxis xAxis = chart.getXAxis();  
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(false);
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.setDescription("");
		
		//x轴   data 0-4
		String[] xValues = new String[5];
		for(int i=0; i<5; i++){
			xValues[i] = ""+ i;
		}
		
		//y轴-----低温
		List<Entry> lowTempEntries = new ArrayList<Entry>();
		int x = 0;
		for(int i=0;i <5;i++){
			String temp = lowTemp[i];
			// An entry such as "Mon 12℃" becomes 12: its second space-separated token with ℃
			// removed. Entries without a space are skipped without advancing x, so later points
			// shift left. A non-numeric token throws NumberFormatException.
			if (temp.contains(" ")) {
				temp = temp.split(" ")[1].replace("℃", "");
				lowTempEntries.add(new Entry(Float.valueOf(temp), x++));
			}
		}
		//设置线
		LineDataSet lowTempSet = new LineDataSet(lowTempEntries,"");
		lowTempSet.setColor(0xff4593fe);
		lowTempSet.setValueTextSize(14);
		
		
		//y轴-----高温
		List<Entry> highTempEntries = new ArrayList<Entry>();
		// Reset so the high series also starts at index 0 and lines up with the low series.
		x = 0;
		for(int i=0;i <5;i++){
			String temp = highTemp[i];
			if (temp.contains(" ")) {
				temp = temp.split(" ")[1].replace("℃", "");
				highTempEntries.add(new Entry(Float.valueOf(temp), x++));
			}
		}
		//设置线
		LineDataSet highTempSet = new LineDataSet(highTempEntries,"");
		highTempSet.setColor(0xfffdc43a);
		highTempSet.setValueTextSize(14);
		List<ILineDataSet>  dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(lowTempSet);
		dataSets.add(highTempSet);
		LineData lineData = new LineData(xValues,dataSets);
		chart.setData(lineData);

		//去除坐标轴
		chart.getAxisLeft().setEnabled(false);
		chart.getAxisRight().setEnabled(false);
		chart.getXAxis().setEnabled(false);
		chart.getLegend().setEnabled(false);
	}
}
