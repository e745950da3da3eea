/*
 * Stores a client's message content in the database as a pending record, with the content's MD5,
 * the client ID and nodeID, a check state of 1 and a send state of 0. If the insert throws, the
 * record is appended instead to a text file named from the path, the MD5 and the client ID.
 * Repeated failures for the same content and client therefore add to the same file.
 */
package com.altaza.proxyservice;

import com.altaza.common.common.util.MD5Class;
import com.standardsm.db.model.TlClientContent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientContentDbService implements IClientContentService {

	private Logger logger = LoggerFactory.getLogger(ClientContentDbService.class);

	/**
	 * client content db service
	 */
	private IDbClientContentService dbService;

	/**
	 * Directory prefix that is joined directly to file names, so it needs a trailing separator.
	 */
	private String path;

	private int nodeID;
	private static final int len = 16;


	@Override
	public void insertClientContentStatus(SMSContentKCEntity smsContentKCEntity) {

		TlClientContent clientContent = new TlClientContent();
        clientContent.setVc2content(smsContentKCEntity.getContent());
	    clientContent.setNumdepartid(0L);
	    clientContent.setNumclientid(smsContentKCEntity.getCid());
	    clientContent.setNumcheckstate(1);

	    clientContent.setNumcheckid(0L);
	    clientContent.setNumsendstate(0);
	    String content = smsContentKCEntity.getContent();
	    try {
			// If hashing throws, content keeps the raw text, and vc2md5 then holds the unhashed
			// content.
			content =MD5Class.toMD5(content);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    clientContent.setVc2md5(content);
	    clientContent.setNumnodeid(nodeID);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	    // The creation time's decimal digits are parsed with the pattern yyyyMMddHHmmss; a value
	    // that does not fit leaves datcreatetime unset, but the insert still runs.
	    String strcreatetime = Long.toString(smsContentKCEntity.getCreateTime());
	    try {
			Date datcreatetime = sdf.parse(strcreatetime);
			clientContent.setDatcreatetime(datcreatetime);
		} catch (ParseException e) {
			e.printStackTrace();
			this.logger.error(e.toString());
		}
	    clientContent.setVc2reason("");
		try {
			dbService.insertClientContent(clientContent);
		} catch (Exception ex) {
			this.logger.error(ex.toString());
			// 入库失败，写入文件以便补录
			clientContent.setDatchecktime(new Date());
			this.insertClientContentFile(clientContent);
		}

	}

	private void insertClientContentFile(TlClientContent clientContent) {
		String md5=null;

		try {
			// If hashing fails, md5 stays null and the file name becomes the path followed by
			// "null" and the client ID.
			md5 = MD5Class.toMD5(clientContent.getVc2content());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String clientid = clientContent.getNumclientid()+"";

		String newPath = this.path +  md5 + clientid;
		File myfile = null;

		BufferedWriter  outStream = null;
		File dir =new File(path);
		if(!dir.exists()){
			// mkdir creates only the last directory level, so parent directories must already
			// exist.
			dir.mkdir();
		}
		// Written as .tmp in append mode, then renamed to .txt in the finally block after the
		// stream is closed. An earlier .txt is renamed back first, so its records are kept.
		myfile = new File(newPath + ".tmp");
		new File(newPath + ".txt").renameTo(myfile);
		if(!myfile.exists()){
			try {
				myfile.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try
		{
			// Opens the .tmp file in append mode with the platform default charset and writes one
			// record per line.
			outStream = new BufferedWriter (new OutputStreamWriter(new FileOutputStream(newPath + ".tmp", true)));
			outStream.write(clientContent.toDataString());
			outStream.newLine();
			outStream.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			this.logger.error(e.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			this.logger.error(e.toString());
		}finally{
			try {
				if(outStream != null){
					outStream.close();
				}

				myfile = new File(newPath + ".tmp");
				myfile.renameTo(new File(newPath + ".txt"));

				myfile = null;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public IDbClientContentService getDbService() {
		return dbService;
	}

	public void setDbService(IDbClientContentService dbService) {
		this.dbService = dbService;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getNodeID() {
		return nodeID;
	}

	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}

}
