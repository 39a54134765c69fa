/*
 * Writes prepared CSV lines to a file and reports success as a boolean instead of throwing.
 */
package com.hw.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class CSVUtils {

	/**
	 * 把每一项作为一行（已是逗号分隔的文本）写入 CSV 文件（UTF-8，覆盖原文件）。
	 *
	 * @return 是否写成功
	 */
	public static boolean exportCsv(File file, List<String> dataList) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			if (dataList != null) {
				for (String line : dataList) {
					// A null list gives an empty file and a null entry an empty line; every line
					// ends with CRLF.
					writer.write(line == null ? "" : line);
					writer.write("\r\n");
				}
			}
			writer.flush();
			return true;
		} catch (IOException e) {
			Ln.e(e, "导出CSV异常 " + file);
			return false;
		} finally {
			if (writer != null) {
				try {
					// Closing in finally releases the file even after a failed write; a close
					// error is only logged and the earlier result stands.
					writer.close();
				} catch (IOException e) {
					Ln.e(e, "关闭CSV文件异常");
				}
			}
		}
	}
}
