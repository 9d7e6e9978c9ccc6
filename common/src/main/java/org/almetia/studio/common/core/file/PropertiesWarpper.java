package org.almetia.studio.common.core.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;

import org.almetia.studio.common.core.Activator;

/**
 * Reads and writes flat key=value files such as the project configuration
 * <code>.settings/projcfg.ini</code>. Unlike {@link IniWarpper} there are no sections; the file
 * is held in a {@link Properties}.
 * <p>
 * Two ways of use: {@link #getValue(String, String)} on a new instance reads one key from a file,
 * or the stream constructor loads a file which is then changed with {@link #setValue},
 * {@link #removeKey} and written back with {@link #saveFile}.
 */
public class PropertiesWarpper {
	/**
	 * Replaced by getValue(String, String), so that call drops whatever a constructor loaded or
	 * setValue changed.
	 */
	private Properties properties = new Properties();

	public PropertiesWarpper() {
	}

	/**
	 * Loads the properties from the stream and closes it. A read failure is logged and leaves the
	 * properties read so far.
	 * 
	 * @param in stream of a key=value file
	 */
	public PropertiesWarpper(InputStream in) {
		try {
			load(in);
		} catch (IOException e) {
			Activator.log("PropertiesWarpper load Error: " + e.getMessage());
		}
	}

	/**
	 * Loads the file and returns the value of the key.
	 * 
	 * @param filePath path of a key=value file
	 * @param key
	 * @return the value, or <code>null</code> when the key or the file is missing or cannot be
	 *         read
	 */
	public String getValue(String filePath, String key) {
		// A fresh Properties per call keeps keys from an earlier file out of this lookup.
		properties = new Properties();
		try {
			load(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			// A missing file returns null without logging. Other read failures are logged.
			return null;
		} catch (IOException e) {
			Activator.log("PropertiesWarpper getValue Error: " + e.getMessage());
			return null;
		}
		return properties.getProperty(key);
	}

	/**
	 * @return the value of the key in the loaded properties, or <code>null</code> when it is
	 *         missing
	 */
	public String getValue(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Sets the key in the loaded properties; a <code>null</code> value removes the key. Nothing is
	 * written until {@link #saveFile(String, String)}.
	 */
	public void setValue(String key, String value) {
		// Properties rejects null values with a NullPointerException, so null is handled as
		// removal.
		if (value == null) {
			properties.remove(key);
			return;
		}
		properties.setProperty(key, value);
	}

	public void removeKey(String key) {
		properties.remove(key);
	}

	/**
	 * @return the live key set of the loaded properties
	 */
	public Set<Object> getKeySet() {
		return properties.keySet();
	}

	/**
	 * Writes all properties to the file, replacing its content, with the comments as header line.
	 * A write failure is logged.
	 * 
	 * @param filePath path of the file to write
	 * @param comments header comment, e.g. the name of the file's format
	 */
	public void saveFile(String filePath, String comments) {
		// FileOutputStream truncates the file first. store also writes a timestamp comment line,
		// so saving unchanged properties still changes the file.
		try (OutputStream out = new FileOutputStream(new File(filePath))) {
			// Non-ASCII characters are written as unicode escapes, so the file stays plain ASCII.
			properties.store(out, comments);
		} catch (IOException e) {
			Activator.log("PropertiesWarpper saveFile Error: " + e.getMessage());
		}
	}

	private void load(InputStream in) throws IOException {
		// Read as UTF-8: files written by saveFile only hold ASCII with escapes, and files written
		// by other tools may hold plain UTF-8 text.
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			// Closing the reader also closes the stream passed in.
			properties.load(reader);
		} catch (IllegalArgumentException e) {
			// A malformed unicode escape, e.g. a Windows path with single backslashes before a "u".
			throw new IOException(e.getMessage(), e);
		}
	}
}
