/*
 * Writes each content record as one line into a text file chosen by the current minute, instead of
 * storing it in the database. It builds the same pending record as the database variant, with the
 * check time set right away, and appends it to path + yyyyMMddHHmm + ".txt". All records written
 * within the same minute share one file. main performs four writes of one sample record.
 */
package com.altaza.proxyservice;

import com.altaza.common.common.util.DateFormat;
import com.altaza.common.common.util.MD5Class;
import com.standardsm.db.model.TlClientContent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientContentFileService implements IClientContentService {

	private Logger logger = LoggerFactory.getLogger(ClientContentFileService.class);

	private String path;
	@Override
	public void insertClientContentStatus(SMSContentKCEntity smsContentKCEntity) {
		TlClientContent clientContent = new TlClientContent();
		// One try block covers every field. A parse failure on the creation time skips vc2reason,
		// and a hashing failure skips every field, but the record is still written below.
		try {
			clientContent.setVc2md5(MD5Class.toMD5(smsContentKCEntity.getContent()));
			clientContent.setVc2content(smsContentKCEntity.getContent());
			clientContent.setNumdepartid(0L);
			clientContent.setNumclientid(smsContentKCEntity.getCid());
			clientContent.setNumcheckstate(1);
			clientContent.setDatchecktime(new Date());
			clientContent.setNumcheckid(0L);
			clientContent.setNumsendstate(0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String strcreatetime = Long.toString(smsContentKCEntity.getCreateTime());
			Date datcreatetime = sdf.parse(strcreatetime);
			clientContent.setDatcreatetime(datcreatetime);
			clientContent.setVc2reason("");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// The file name is the path followed by a 12-digit minute stamp and ".txt"; path needs a
		// trailing separator.
		String newPath = this.path + DateFormat.dateFormat(new Date(), "yyyyMMddHHmm") + ".txt";
		File myfile = null;

		BufferedWriter  outStream = null;
		File dir =new File(this.path);
		if(!dir.exists()){
			// Only one directory level is created.
			dir.mkdir();
		}
		myfile = new File(newPath);
		if(!myfile.exists()){
			try {
				myfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try
		{
			// Append mode lets records from the same minute accumulate in one file; the writer
			// uses the platform default charset.
			outStream = new BufferedWriter (new OutputStreamWriter(new FileOutputStream(newPath, true)));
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
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public static void main(String[] args) {

		SMSContentKCEntity smsContentKCEntity = new SMSContentKCEntity();
		smsContentKCEntity.setContent("mytetddddd");
		smsContentKCEntity.setCid(8012);
		smsContentKCEntity.setCreateTime(new Date().getTime());
		ClientContentFileService clientContentFileService = new ClientContentFileService();
		clientContentFileService.setPath("d:\\myfiles\\");
		clientContentFileService.insertClientContentStatus(smsContentKCEntity);
		clientContentFileService.insertClientContentStatus(smsContentKCEntity);
		clientContentFileService.insertClientContentStatus(smsContentKCEntity);
		clientContentFileService.insertClientContentStatus(smsContentKCEntity);

	}

}
