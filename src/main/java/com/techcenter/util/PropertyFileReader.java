/*
 * Caches one reader per absolute file path and loads the file's properties once, when the reader
 * is created. Callers change the shared Properties, then saveProperty rewrites the whole file and
 * creates its folder when needed.
 */
package com.techcenter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One properties file: loaded when it exists, written (and created) by saveProperty. One
 * instance per file.
 */
public class PropertyFileReader {
	private static final Map<String, PropertyFileReader> INSTANCES = new HashMap<String, PropertyFileReader>();

	private final File file;
	private final Properties properties = new Properties();

	private PropertyFileReader(File file) throws IOException {
		this.file = file;
		// A missing file is not an error: the reader starts empty, and the first save creates the
		// file.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
	}

	public static synchronized PropertyFileReader getInstance(String fileName) throws IOException {
		// A relative name is keyed by its absolute path, so the same name from the same working
		// directory maps to one instance.
		File f = new File(fileName).getAbsoluteFile();
		String key = f.getPath();
		PropertyFileReader reader = INSTANCES.get(key);
		if (reader == null) {
			reader = new PropertyFileReader(f);
			INSTANCES.put(key, reader);
		}
		return reader;
	}

	/** The live properties: changes show in the next save. */
	public Properties getProperties() {
		return properties;
	}

	public void setPropertyValues(String key, String value) {
		properties.setProperty(key, value);
	}

	public synchronized void saveProperty() throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// store writes every current key and replaces the file's content, so comments in the
			// old file are lost.
			properties.store(out, null);
		}
	}
}
