/*
 * Stores each resource as a folder under dir. putMms writes a binary core file: short client id,
 * int timestamp, int file size, int file count, then one modified-UTF name per file. It then
 * writes each file's bytes to a file named by its index. getMms reads the core file back in
 * exactly that order and loads the numbered files, so the two methods must keep field order and
 * types in step or reads misparse. putMms is synchronized, so two stores never interleave; getMms
 * takes no lock.
 */
package com.altaza.rescenter;

import com.altaza.rescenter.Entity.FileRes;
import com.altaza.rescenter.Entity.ResEntity;
import com.altaza.rescenter.base.IResEntity;
import com.altaza.rescenter.util.ResourceRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps each MMS in a folder of dir named by its id: a "core" file (client id, expiry, file size,
 * file names) and its files as "0", "1", ... in order.
 */
public class FileResourceCenter implements ICommonResourceCenter {
	private final static Logger logger = LoggerFactory.getLogger(FileResourceCenter.class);
	private static final String CORE = "core";
	/**
	 * Root of every resource folder; set through setDir.
	 */
	private File dir;

	public void setDir(String dir) {
		this.dir = new File(dir);
	}

	@Override
	public synchronized String putMms(IResEntity res, String resId, boolean newId) {
		// Picks the id. newId forces a fresh UUID; otherwise resId wins over the entity's own nid,
		// and a null or empty result also falls back to a UUID. For example, newId false, resId
		// null and nid "a1" stores under dir/a1.
		String id = newId ? null : (resId != null ? resId : res.getNid());
		if (id == null || id.length() == 0)
			id = UUID.randomUUID().toString();
		File folder = new File(dir, id);
		try {
			// An existing folder is reused, so storing under a known id overwrites core and the
			// numbered files. Numbered files beyond the new count stay on disk, but the count in
			// core means getMms never reads them.
			if (!folder.isDirectory() && !folder.mkdirs())
				throw new IOException("cannot create " + folder);
			List<FileRes> files = res.getData().getResourceList();
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(folder, CORE))))) {
				out.writeShort(res.getCore().getClientID());
				out.writeInt(res.getCore().getTimestamp());
				out.writeInt(res.getCore().getMessageFileSize());
				out.writeInt(files.size());
				// writeUTF throws UTFDataFormatException, an IOException, for a name over 65535
				// encoded bytes, which ends up as IO_ERROR.
				for (FileRes f : files)
					out.writeUTF(f.getName() == null ? "" : f.getName());
			}
			for (int i = 0; i < files.size(); i++) {
				byte[] content = files.get(i).getContent();
				// Null content is stored as an empty file, so it reads back as a zero-length array
				// rather than null.
				Files.write(new File(folder, String.valueOf(i)).toPath(), content == null ? new byte[0] : content);
			}
		} catch (IOException e) {
			throw new ResourceRuntimeException(ResourceRuntimeException.IO_ERROR, "cannot store resource " + id, e);
		}
		// The id is set on the entity only after every write succeeded, so a failed store leaves
		// nid unchanged.
		res.setNid(id);
		if (logger.isDebugEnabled())
			logger.debug("stored MMS resource {}", id);
		return id;
	}

	@Override
	public IResEntity getMms(String resId) {
		// String.valueOf stops a null resId from throwing here; the check below then reports it as
		// NOT_FOUND.
		File folder = new File(dir, String.valueOf(resId));
		File core = new File(folder, CORE);
		if (resId == null || !core.isFile())
			throw new ResourceRuntimeException(ResourceRuntimeException.NOT_FOUND, "no resource " + resId);
		ResEntity res = new ResEntity();
		res.setNid(resId);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(core)))) {
			res.getCore().setClientID(in.readShort());
			res.getCore().setTimestamp(in.readInt());
			res.getCore().setMessageFileSize(in.readInt());
			// The stored count drives the loop: name i comes from core, then the bytes of file i,
			// so a missing numbered file surfaces as IO_ERROR.
			int n = in.readInt();
			List<FileRes> files = new ArrayList<FileRes>(n);
			for (int i = 0; i < n; i++) {
				FileRes f = new FileRes();
				f.setName(in.readUTF());
				f.setContent(Files.readAllBytes(new File(folder, String.valueOf(i)).toPath()));
				files.add(f);
			}
			res.getData().setResourceList(files);
		} catch (IOException e) {
			throw new ResourceRuntimeException(ResourceRuntimeException.IO_ERROR, "cannot read resource " + resId, e);
		}
		return res;
	}
}
