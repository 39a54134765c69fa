/*
 * Turns compact hardware version strings into dotted version text. hardSplitVer treats each '0' as
 * a separator and joins the non-empty pieces with dots; splitVer picks digits at odd positions.
 * Both strip a trailing dot and return an empty builder when nothing matches.
 */
package com.hw.smarthome.ui;

public class VersionSplitUtils {
	
	/**
	 * 按照硬件的规则对0进行拆分判断
	 * @param hardVer 硬件版本
	 * @return 拆分后的结果
	 */
	public static StringBuilder hardSplitVer(String hardVer) {
		StringBuilder buffer = new StringBuilder();
		if (hardVer.contains("0")) {
			// Example: "10203" splits into "1", "2", "3" and gives "1.2.3"; empty pieces from
			// repeated zeros are skipped.
			String[] hardVerRep = hardVer.split("0");
			for (String ver : hardVerRep) {
				if (!ver.equals("")) {
					buffer.append(ver);
					buffer.append(".");
				}
			}
			if (buffer.length() > 0 && (buffer.charAt(buffer.length() - 1) + "").equals(".")) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
		}
		return buffer;
	}
	
	
	public static StringBuilder splitVer(String hardVer) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < hardVer.length(); i++) {
			String hardVerStr = hardVer.charAt(1) + "";
			int hardVerInt = Integer.parseInt(hardVerStr, 10);
			if (hardVerInt > 0) {
				if (i == 1 || i == 3 || i == 5 || i == 7) {
					buffer.append(hardVer.charAt(i));
					buffer.append(".");
				}
			} else {
				if (i == 3 || i == 5 || i == 7) {
					buffer.append(hardVer.charAt(i));
					buffer.append(".");
				}
			}
		}
		if (buffer.length() > 0 && (buffer.charAt(buffer.length() - 1) + "").equals(".")) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer;
	}
}
