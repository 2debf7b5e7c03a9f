/*
 * Reads and writes key=value entries inside named [section] blocks of a small text file, one key
 * per call. Each read or write loads the text with readFile and finds the section, key and value
 * bounds with locateEntry. It then either copies the value out or rebuilds the whole text and
 * rewrites the file. Instances hold only the path and the section chosen by setSection. setSection
 * must be called before getValue or putValue, since locateEntry calls equals on the section at the
 * first header it meets.
 */
package app.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/*package*/ class IniFile {

	private String path;
	private String section;

    //for filePath, directory part after "/" must exist
	public IniFile(final String filePath){
		path = filePath;
		final File file = new File(path);
		if (file.exists()) {
			final String[] cmd = {"chmod", "644", path};
			try {
				Runtime.getRuntime().exec(cmd);
			}catch(IOException e) {
				System.out.println("chmod 644 failed!");
			}
		}else{
			try {
				if(file.createNewFile()){
					final String[] cmd = {"chmod", "644", path};
					try {
						Runtime.getRuntime().exec(cmd);
					}catch(IOException e) {
						System.out.println("chmod 644 failed!");
					}
				}
			}catch(IOException e){
			}
		}
	}

	private static int isSectionOpen(final char ch) {
		int isOpen = 0;
		if('[' == ch) isOpen = 1;
		return isOpen;
	}

	/**
	 * Returns 1 and sets length[0] to the number of chars read, or returns 0 when the file is
	 * absent or an IOException occurs. Only one read call is made into a 16384-char buffer.
	 * content is replaced only when that call returned chars, so for an empty file length[0] is 0.
	 */
	private static int readFile(final String filePath, final StringBuffer content, final int[] length) {
		Reader reader = null;
		try {
			final File file = new File(filePath);
			if(!file.exists()) return 0;
			reader = new FileReader(filePath);
			length[0] = 0;
			final char[] tempChars = new char[16 * 1024];
			final int charRead = reader.read(tempChars);
			if(charRead > 0) {
				final String string = new String(tempChars, 0, charRead);
				content.delete(0, content.capacity());
				content.append(string);
				length[0] = charRead;
			}
			reader.close();
		} catch (final IOException e) {
			if(null != reader) {
				try {
					reader.close();
				} catch (final IOException e1) {
				}
			}
			return 0;
		}finally{
			if(null != reader) {
				try {
					reader.close();
				} catch (final IOException e) {
				}
			}
		}

		return 1;
	}

	private static int isLineBreak(final char ch) {
		if('\n' == ch || '\r' == ch) return 1;
		return 0;
	}

	// Looks for the item inside the section; on success fills the index arrays and returns 1
	private static int locateEntry(final String section, final String item, final String content,
			final int[] sectionNameBegin, final int[] sectionBodyBegin, final int[] itemBegin, final int[] itemEnd, final int[] valueBegin, final int[] valueEnd) {

		// Every index starts at -1. writeValue ignores the return value and tests these -1
		// sentinels to tell a missing section or key apart.
		valueEnd[0] = -1;
		valueBegin[0] = -1;
		itemBegin[0] = -1;
		itemEnd[0] = -1;
		sectionBodyBegin[0] = -1;
		sectionNameBegin[0] = -1;

		int i = 0;
		while(i < content.length()) {
			// a section header starts with '[' at the beginning of a line
			if((0 != i && isLineBreak(content.charAt(i -1)) != 1) || isSectionOpen(content.charAt(i)) != 1) {
				i++;
				continue;
			}
			int j = i + 1;
			while(i + 1 < content.length() && isSectionClose(content.charAt(i + 1)) == 0) {
				i++;
			}
			// i + 1 is the index of ']' (or the end of an unclosed header), so the substring is the
			// name between the brackets.
			if(section.equals(content.substring(j, i + 1))) {
				// Steps past ']'. For "[LOG]\nMODE=true\n", j is 1 and i lands on the '\n' at 5.
				// After this section is scanned, the outer loop resumes at the next header, so a
				// later header with the same name is searched too and overwrites both section
				// indexes.
				i += 2;
				while(i < content.length() && ' ' == content.charAt(i)) {
					i++;
				}

				sectionNameBegin[0] = j;
				// This is the first non-space char after ']', normally the header's line break, or the
				// end of the file.
				// writeValue inserts new keys right after it.
				sectionBodyBegin[0] = i;

				// Ends at a line that starts with '['. i - 1 is never negative here because i was
				// advanced by 2 past the header.
				while(i < content.length() && (isLineBreak(content.charAt(i - 1)) == 0 || isSectionOpen(content.charAt(i)) == 0)) {
					j = i;
					while((i < content.length() && isLineBreak(content.charAt(i)) == 0)) {
						i++;
					}
					// lines starting with ';' are comments
					if(';' != content.charAt(j)) {
						int k = j;
						// Only the text before the first '=' is compared, and exactly, so "
						// MODE=true" or "MODE =true" do not match "MODE". For "MODE=true" starting
						// at 6, k stops at 10, giving item 6..9 and value 11 up to the line break
						// at 15.
						while(k + 1 < i && '=' != content.charAt(k)) {
							k++;
							if('=' == content.charAt(k) && item.equals(content.substring(j , k))) {
								itemBegin[0] = j;
								itemEnd[0] = k - 1;
								valueBegin[0] = k + 1;
								valueEnd[0] = i;

								return 1;
							}
						}
					}
					i++;
				}

			}else {
				i = i + 1;
			}
		}

		return 0;
	}

	/**
	 * Returns 1 with the value copied into val, cut to at most valLen - 1 chars. getValue passes
	 * 4096, so up to 4095 chars come back. On a failed read or a missing key it returns 0 and
	 * copies defaultVal, leaving val untouched when defaultVal is null.
	 */
	public static int readValue(final String section, final String item, final StringBuffer val,
			final int valLen, final String defaultVal, final String path) {
		final StringBuffer content = new StringBuffer(1024 * 16);
		final int[] sectionNameBegin = {0};
		final int[] sectionBodyBegin = {0};
		final int[] itemEnd = {0};
		final int[] itemBegin = {0};
		final int[] valueBegin = {0};
		final int[] valueEnd = {0};

		if(0 == readFile(path, content, new int[]{0})) {
			if (null != defaultVal) {
				val.delete(0, val.length());
				val.append(defaultVal);
			}
			return 0;
		}
		if(0 == locateEntry(section, item, content.toString(), sectionNameBegin, sectionBodyBegin, itemBegin, itemEnd, valueBegin, valueEnd)) {
			if (null != defaultVal) {
				val.delete(0, val.length());
				val.append(defaultVal);
			}
			return 0;
		}

		// The value is everything after '=' up to the line break, spaces included.
		final int valueLen = valueEnd[0] - valueBegin[0];
		final int maxLen = valLen - 1;
		final int len = maxLen < valueLen ? maxLen : valueLen;
		val.delete(0, val.length());
		val.append(content.toString().substring(valueBegin[0], valueBegin[0] + len));

		return 1;
	}

	private static int isSectionClose(final char ch) {
		int isClose = 0;
		if(']' == ch) isClose = 1;
		return isClose;
	}

	/**
	 * Rebuilds the text with the entry set, rewrites the file, and returns 1 if the write went
	 * through. A missing file or section gets a new "[section]\nitem=value\n" block, preceded by
	 * '\n' when the file already had text. A missing key becomes the section's first line. An
	 * existing key has only its value replaced, so "MODE=false\n" becomes "MODE=true\n".
	 */
	public static int writeValue(final String section, final String item, final String value, final String path) {
		final StringBuffer content = new StringBuffer(1024 * 16);
		final StringBuffer fileContent = new StringBuffer(1024 * 16);
		final int sectionNameBegin[] = new int[1];
		final int valueEnd[] = {0};
		final int valueBegin[] = {0};

		final int itemEnd[] = {0};
		final int itemBegin[] = {0};
		final int sectionBodyBegin[] = {0};

		sectionNameBegin[0] = 0;
		final int length[] = {0};

		int rc = 0;
		Writer writer = null;

		if(0 == readFile(path, content, length)) {
			sectionNameBegin[0] = -1;
		}else {
			// The -1 sentinels left in sectionNameBegin and itemBegin decide which branch below
			// runs.
			locateEntry(section, item, content.toString(), sectionNameBegin, sectionBodyBegin, itemBegin, itemEnd, valueBegin, valueEnd);
		}

		if(-1 == sectionNameBegin[0]) {
			if(0 == length[0]) {
				fileContent.insert(length[0], new StringBuilder().append("[").append(section).append("]\n").append(item).append("=").append(value).append("\n").toString());
			}else {
				fileContent.delete(0, fileContent.capacity());
				fileContent.append(content.toString().substring(0, length[0]));
				fileContent.insert(length[0], new StringBuilder().append("\n[").append(section).append("]\n").append(item).append("=").append(value).append("\n").toString());
			}
		}else {
			if(-1 == itemBegin[0]) {
				// A header that ends the file gets the line break the new key goes after.
				if(sectionBodyBegin[0] == length[0]) content.append('\n');
				fileContent.delete(0, fileContent.capacity());
				// Keeps the text through the header's line break at sectionBodyBegin, so
				// "[LOG]\nA=1\n" becomes "[LOG]\nMODE=true\nA=1\n".
				fileContent.append(content.toString().substring(0, sectionBodyBegin[0] + 1));
				fileContent.append(new StringBuilder().append(item).append("=").append(value).append("\n").toString());
				fileContent.append(content.toString().substring(sectionBodyBegin[0] + 1));
			}else {
				fileContent.delete(0, fileContent.capacity());
				fileContent.append(content.toString().substring(0, valueBegin[0]));
				fileContent.append(value);
				// valueEnd equals length when the value runs to the end of the text, and then
				// nothing follows it.
				if(valueEnd[0] < length[0]) {
					fileContent.append(content.toString().substring(valueEnd[0]));
				}
			}
		}

		try {
			// FileWriter truncates the file, so the rebuilt text replaces it entirely. Any failure
			// in this block leaves rc at 0.
			writer = new FileWriter(path);
			writer.write(fileContent.toString());
			writer.flush();
			writer.close();
			rc = 1;
		}catch(final Exception e) {
			rc = 0;
		}finally {
			if(null != writer) {
				try {
					writer.close();
				} catch (final IOException e) {
				}
			}
		}

		return rc;
	}

	/**
	 * A missing key or an unreadable file yields defaultValue, or an empty string when
	 * defaultValue is null.
	 */
	public String getValue(final String key, final String defaultValue){
		final StringBuffer val = new StringBuffer(1024 * 4);
		readValue(section, key, val, val.capacity(), defaultValue, path);
		return val.toString();
	}

    public void setSection(final String sec){
        section = sec;
    }

	/**
	 * Each call re-reads the file and rewrites it in full.
	 */
	public boolean putValue(final String key, final String value){
		return writeValue(section, key, value, path) == 1;
	}

}
