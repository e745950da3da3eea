package com.altaza.proxyservice;

import kyotocabinet.DB;

/**
 * The content-count store of PSToExamine: a kyotocabinet.DB opened from the path setting.
 */
public class PackageDB extends DB {
	private String path;

	/** Opens (creating it if needed) the file named by path. */
	public void init() {
		if (!open(path, OWRITER | OCREATE))
			throw new IllegalStateException("PackageDB: cannot open " + path);
	}

	public void destroy() {
		close();
	}

	public void setPath(String path) {
		this.path = path;
	}
}
