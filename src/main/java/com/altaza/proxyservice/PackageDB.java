package com.altaza.proxyservice;

import java.io.File;

import kyotocabinet.DB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The content-count store of PSToExamine: a kyotocabinet.DB opened from the path setting.
 */
public class PackageDB extends DB {
	private final static Logger logger = LoggerFactory.getLogger(PackageDB.class);

	private String path;

	/** Opens (creating it and its folder if needed) the file named by path. */
	public void init() {
		if (path == null || path.isEmpty())
			throw new IllegalStateException("PackageDB: no path set");
		File dir = new File(path).getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		if (!open(path, OWRITER | OCREATE))
			throw new IllegalStateException("PackageDB: cannot open " + path);
		if (logger.isInfoEnabled())
			logger.info("content store opened: {}", path);
	}

	public void destroy() {
		close();
	}

	public void setPath(String path) {
		this.path = path;
	}
}
