/*
 * Stand-in for FileUtility of the maker's own utility library, which is not available: only the
 * two calls that InfoDialog makes, reading and writing a file's whole text as UTF-8.
 */
package byxx.com.utility.io.file;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class FileUtility {

	/**
	 * 读取文件的全部文本
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static String getFileText(String path) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8");
		try {
			StringBuffer text = new StringBuffer();
			char[] buffer = new char[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				text.append(buffer, 0, count);
			}
			return text.toString();
		} finally {
			in.close();
		}
	}

	/**
	 * 将文本写入文件，文件不存在则创建，存在则覆盖
	 * 
	 * @param path
	 * @param text
	 * @throws IOException
	 */
	public static void saveFileText(String path, String text) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			out.write(text);
		} finally {
			out.close();
		}
	}
}
