/*
 * Keeps an in-memory table of allowed client and product pairs, each mapped to a limit string,
 * loaded from an XML file and refreshed from XML returned by a command. init reads the persisted
 * file once. loadConfigSource runs under a lock: it fetches new XML through getDataByCmd and
 * parses it with parseData. Only when the result has entries does refreshData rewrite the file and
 * swap the table. isValidID and getGrpLim read whichever table is current without locking, and
 * persistDir and cmd come from setters that must run before either load.
 */
package com.altaza.proxyservice;

import com.altaza.base.command.CommandUtil;
import com.altaza.framework.util.GlobleStaticHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductVerify  {

	private final static Logger logger = LoggerFactory.getLogger(ProductVerify.class);
	
	/**
	 * Keys are "clientId,productId" and values are the text after the bar in a productId entry, or
	 * "0" when there is none. The field is volatile and replaced whole rather than mutated, so
	 * readers see either the old or the new table.
	 */
	private volatile HashMap<String, String> idSet = new HashMap<String, String>();
	
	/**
	 * Serializes loadConfigSource so that two refreshes cannot interleave their file writes and
	 * table swaps.
	 */
	private Object lock = new Object();
	
	private String xmlFileName = "product_verify.xml";
	
	private String persistDir;
	
	private String cmd; 
	
	/**
	 * Loads the table from persistDir/xmlFileName. Any exception is only logged, and startup goes
	 * on; a missing or unparsable file leaves the table empty.
	 */
	public void init() {
		try{
			// With persistDir "/data" and the default name this reads "/data/product_verify.xml".
			File file = new File(persistDir+"/"+ xmlFileName);
			HashMap<String, String> result = parseDataByFile(file);
			// Only a non-null parse result replaces the table; a readable file with no entries
			// yields an empty map, which still replaces it here, unlike in loadConfigSource.
			if(result != null) idSet = result;
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage(), e);
			}
		}
		return ;
	}
	public void loadConfigSource(){
		synchronized(lock){
			// An empty or null reply only logs an error and leaves both the table and the file
			// unchanged.
			String xmlConfig = this.getDataByCmd();
			if(xmlConfig != null && xmlConfig.length()>0){
				HashMap<String, String> result = this.parseDataByStr(xmlConfig);
				// validate rejects null and empty maps, so a failed parse or an XML with no
				// productId entries never clears the current table or overwrites the file.
				if(this.validate(result)){
					this.refreshData(xmlConfig, result);
				}
			}else{
				logger.error("\u547d\u4ee4\u52a0\u8f7d\u901a\u9053\u7ec4\u9274\u6743\uff0c\u8fd4\u56de\u914d\u7f6e\u4fe1\u606f\u4e3a\u7a7a!");
			}
		}
	}
	private String getDataByCmd(){
		// The configured cmd is first passed through CommandUtil.parseCommand, and the invoker's
		// reply is cast to String; any exception yields null, which loadConfigSource treats like
		// an empty reply.
		String cmd = CommandUtil.parseCommand(this.cmd);
		try{
			String xmlConfig = (String)GlobleStaticHandler.networkUnit.getInvoker().exeCmd(cmd);
			return xmlConfig;
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error("\u547d\u4ee4\u52a0\u8f7d\u901a\u9053\u7ec4\u9274\u6743\u914d\u7f6e\u4fe1\u606f\u65f6\u5f02\u5e38!", e);
			}
			return null;
		}
	}
	
	public HashMap<String, String> parseDataByStr(String data){
		// Bytes come from the platform default charset before parsing.
		InputStream is = new ByteArrayInputStream(data.getBytes());
		return this.parseData(is);
	}
	
	private HashMap<String, String> parseDataByFile(File file) {
		try{
			// A missing file returns null; on success the stream is closed in parseData's finally
			// block.
			InputStream is = new FileInputStream(file);
			return this.parseData(is);
		}catch(java.io.FileNotFoundException e){
			if(logger.isErrorEnabled())  {
				logger.error("\u52a0\u8f7d\u901a\u9053\u7ec4\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25\uff01", e);
			}
		}
		return null;
		
	}
	
	/**
	 * Expects a root whose children carry a clientId attribute and productId children with text
	 * "product|limit" or "product". Any exception while reading returns null, and the stream is
	 * closed in every case.
	 */
	private HashMap<String, String> parseData(InputStream is) {
		HashMap<String, String> tempSet = new HashMap<String, String>();
		try{
			SAXReader reader = new SAXReader();
			// external entities and DTDs are not resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        Document document = reader.read(is);
	        Element root = document.getRootElement();
	        List<Element> routerList = root.elements("productVerify");
		    if(routerList == null) {
		    	if(logger.isErrorEnabled()) {
		    		logger.error("\u52a0\u8f7d\u901a\u9053\u7ec4\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25\uff01");
		    	}
		    	return null;
		    }
            // Every child element of the root is read as a client entry, whatever its name.
            List<Element> clientList = root.elements();
            for(Iterator it = clientList.iterator(); it.hasNext();){
            	Element element = (Element) it.next();
            	String clientId = element.attributeValue("clientId").trim();
            	//获取所有productId
            	List<Element> list=element.elements("productId");
        		for(Element subElement:list){
        			// Example: clientId "7" with text "1001|5" stores "7,1001" → "5"; text "1001"
        			// stores "7,1001" → "0"; text "a|b|c" splits into 3 parts and stores "7,a" →
        			// "0". A repeated key keeps the last value seen.
        			int size =subElement.getTextTrim().split("\\|").length;
        			if(size==2){
        				tempSet.put((clientId) + "," + subElement.getTextTrim().split("\\|")[0], subElement.getTextTrim().split("\\|")[1]);
        			}
        			else{
        				tempSet.put((clientId) + "," + subElement.getTextTrim().split("\\|")[0], "0");
        			}
        		 }            	
            } 
		}catch(Exception e){
			if(logger.isErrorEnabled())  {
				logger.error("\u52a0\u8f7d\u901a\u9053\u7ec4\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25\uff01", e);
			}
			return null;
		}
		finally{
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return tempSet;
	}
	
	private boolean validate(HashMap<String, String> tempSet) {
		if(tempSet == null || tempSet.size()<=0) return false;
		return true;
	}
	
	private void refreshData(String data, HashMap<String, String> tempSet) {
		FileWriter fw = null;
		try{
			// The incoming string is parsed again as a dom4j document so it can be written
			// pretty-printed in GBK, using the system line separator.
			fw = new FileWriter(persistDir+"/"+xmlFileName, Charset.forName("GBK"));
			SAXReader reader = new SAXReader();
			// external entities and DTDs are not resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(new StringReader(data));
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("GBK");
			format.setLineSeparator(System.getProperty("line.separator"));
			XMLWriter xmlWriter = new XMLWriter(fw,format);
			xmlWriter.write(document);
			xmlWriter.close();
			// The table is swapped only after the write succeeded; if writing throws, the old
			// table stays and the writer is closed.
			idSet = tempSet;
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error("\u6587\u4ef6\u5199\u5165\u5230"+ persistDir +"/"+xmlFileName+"\u5f02\u5e38\uff01", e);
			}
			if(fw != null){
				try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	public boolean isValidID(String clientID, String productID){
		// Both IDs are trimmed to match the trimmed clientId and productId text used when building
		// keys; a null ID throws NullPointerException.
		return idSet.containsKey(clientID.trim()+","+productID.trim());
	}
	
	public String getGrpLim(String clientID, String productID){
		// Returns the limit string, "0" for entries stored without one, or null when the pair is
		// unknown.
		return idSet.get(clientID.trim()+","+productID.trim());
	}
	
	public void setPersistDir(String persistDir) {
		this.persistDir = persistDir;
	}

	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
