/*
 * Turns tab-separated report lines from the files in one folder into Report entities, puts them on
 * a shared in-memory queue, then moves each file into a backup folder. init creates both folders.
 * filepath, fileBakPath, queue and verifyService must be set before readFile runs. readFile gets
 * the files from readFilePath and parses each line with encodeReport, which looks up the client's
 * module id through verifyService. Before each send it waits on the queue's size. Whatever drains
 * that queue is what lets a waiting readFile carry on.
 */
package com.altaza.proxyservice.task;

import com.altaza.base.IEntity;
import com.altaza.base.persist.Report;
import com.altaza.base.util.Timestamp;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取report数据文件
 */
public class DeliveryDocumentAnalysis implements IDeliveryDocumentAnalysis {
	private String filepath;
	private String fileBakPath;
	/**
	 * When true, a file of the same name already in the backup folder is deleted before the move.
	 */
	private boolean fileConvertFlag = false;
	/**
	 * The check before each send is size <= maxQueueSize, so the queue can hold one more than
	 * this: at 100000 a send still happens and the size becomes 100001.
	 */
	private int maxQueueSize = 100000;
	private ReportMemoryQueue<IEntity> queue;
	private IClientVerifyService verifyService;
	private final static Logger logger = LoggerFactory.getLogger(DeliveryDocumentAnalysis.class);

	/**
	 * createFolder catches its own exceptions and returns false, and that result is ignored here,
	 * so init goes on to the input folder even if the backup folder could not be made.
	 */
	public void init() {
		try {
			// 文件路径创建
			createFolder(this.getFileBakPath());
			createFolder(this.getFilepath());
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("readfile() Exception:" + e.getMessage());
			}
		}
	}

	@Override
	public File[] readFilePath() {
		try {
			File file = new File(filepath);
			if (!file.isDirectory()) {
				if (logger.isWarnEnabled()) {
					logger.warn("report文件为空！");
				}
			} else {
				return file.listFiles();
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("readfile() Exception:" + e.getMessage());
			}
		}
		return null;

	}

	@Override
	public void readFile() {
		try {
			File[] files = readFilePath();
			for (File file : files) {
				Reader in = null;
				BufferedReader br = null;
				// A read error ends this file's loop, but the file is still moved afterwards, so its
				// remaining lines are not read again. A line that fails to parse is logged and skipped.
				try {
					// 读取文件数据
					in = new InputStreamReader(new FileInputStream(file), "GBK");
					br = new BufferedReader(in);
					String readline = br.readLine();
					while (readline != null) {
						IEntity iEntity = null;
						try {
							iEntity = encodeReport(readline);
						} catch (Exception e) {
							if (logger.isErrorEnabled()) {
								logger.error(e.getMessage(), e);
							}
						}
						if (iEntity != null) {
							// 检验队列是否达到最大值
							while (true) {
								// Polls once a second until a consumer brings the queue size down
								// to maxQueueSize or below; this thread blocks until then, or until
								// it is interrupted, which leaves the file unmoved.
								if (queue.getQueueSize() <= this.maxQueueSize) {
									queue.send(iEntity);
									break;
								}

								try {
									Thread.sleep(1000);
								} catch (Exception e) {
									Thread.currentThread().interrupt();
									return;
								}
							}
						}
						readline = br.readLine();
					}
				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.error(e.getMessage(), e);
					}
				} finally {
					try {
						br.close();
						in.close();
					} catch (Exception e1) {
						if (logger.isErrorEnabled()) {
							logger.error(e1.getMessage(), e1);
						}
					}
				}

				// 文件转到bak目录
				String bakFilePath = fileBakPath + "/" + file.getName();
				File mvFile = new File(bakFilePath);
				// 目标文件存在且允许覆盖时先删除
				if (mvFile.exists() && this.fileConvertFlag) {
					// 删除目标文件
					delFile(mvFile);
				}

				// 文件转移
				if (!file.renameTo(mvFile)) {
					try {
						if (logger.isInfoEnabled()) {
							logger.info("文件未关闭，等待中");
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}

			}

		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage(), e);
			}
		}

	}

	/**
	 * 删除文件
	 * 
	 * @param delFile
	 * @return false 失败
	 */
	@Override
	public boolean delFile(File delFile) {
		try {
			return delFile.delete();
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				logger.warn("删除目标文件失败：{}", delFile.getName());
			}
		}
		return false;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 * @return
	 */
	@Override
	public boolean createFolder(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			if (!file.isDirectory()) {
				file.delete();
				file.mkdir();
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 设置接收到的report数据
	 *
	 * @param line
	 * @return
	 * @throws Exception
	 */
	private IEntity encodeReport(String line) throws Exception {
		if (line == null) {
			return null;
		}
		
		// The limit -1 keeps trailing empty fields, so a line of 18 fields always yields 18 parts.
		String[] fields = line.split("\\t", -1);
		// Any other count prints the line to standard output and drops it; a 17-field line returns
		// null and nothing is queued.
		if (fields.length != 18) {
			System.out.println("文件内容错误！{}" + line);
			return null;
		}
		// Zero-based field use: 0 client seq; 1 both sid and system seq; 2 client id; 3 gateway; 4
		// operator; 5 error code; 6 receive time; 7 mobile; 8 and 9 packet number and total; 10
		// message id; 11 report status; 12 message format; 15 response error code. Fields 13, 14,
		// 16 and 17 are not read. A number that fails to parse throws, and readFile logs and skips
		// that line.
		Report report = new Report();
		report.sid(Long.parseLong(fields[1]));
		report.setClientSeq(Long.parseLong(fields[0]));
		report.setSysSeq(Long.parseLong(fields[1]));
		report.setClientID(Short.parseShort(fields[2]));
		// Client验证
		ClientVerifyBase clientVerify = verifyService.getVerify(report.getClientID());
		// A client with no verify entry, or a module id of 0 or less, is logged as failing
		// authentication (resp status 2) but is still returned.
		short psModuleId = 0;
		if (clientVerify != null) {
			psModuleId = clientVerify.getModuleId();
		}
		if (psModuleId > 0) {
			report.setRespStatus((byte) 0);
			report.proc(psModuleId);
		} else {
			report.setRespStatus((byte) 2);
			if (logger.isErrorEnabled()) {
				logger.error("客户端鉴权失败：[ClientID:" + report.getClientID() + ";psModuleId:" + psModuleId + "]");
			}
		}
		report.setGatewayID(Byte.parseByte(fields[3]));
		report.setOperatorID(Byte.parseByte(fields[4]));
		report.setErrorCode(fields[5]);
		if (fields[6] != null) {
			// Parses a 14-digit local time (year, month, day, hour, minute, second) into epoch
			// milliseconds; text that does not parse throws and the line is skipped.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			long millionSeconds = sdf.parse(fields[6]).getTime(); // 毫秒
			report.setReportRecvTime(Timestamp.toLxtTime(millionSeconds));
		}
		report.setMobile(fields[7]);
		report.setPkNumber(Byte.parseByte(fields[8]));
		report.setPkTotal(Byte.parseByte(fields[9]));
		report.setMsgID(fields[10]);
		report.setReportStatus(Byte.parseByte(fields[11]));
		report.setMsgfmt(Byte.parseByte(fields[12]));
		// No content is taken from the line; the body is always an empty byte array.
		report.setContArray("".getBytes());
		// A verified client ends with resp status 1, replacing the 0 set above; a failed one keeps
		// 2.
		if (psModuleId > 0)
			report.setRespStatus((byte) 1);
		report.setRespErrorCode(fields[15]);
		// Every parsed report gets priority 5.
		report.prior((byte) 5);
		return report;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFileBakPath() {
		return fileBakPath;
	}

	public void setFileBakPath(String fileBakPath) {
		this.fileBakPath = fileBakPath;
	}

	public boolean isFileConvertFlag() {
		return fileConvertFlag;
	}

	public void setFileConvertFlag(boolean fileConvertFlag) {
		this.fileConvertFlag = fileConvertFlag;
	}

	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	public ReportMemoryQueue<IEntity> getQueue() {
		return queue;
	}

	public void setQueue(ReportMemoryQueue<IEntity> queue) {
		this.queue = queue;
	}

	public IClientVerifyService getVerifyService() {
		return verifyService;
	}

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	/**
	 * Runs the same create-or-replace folder steps as createFolder against one fixed local path.
	 */
	public static void main(String[] args) {
		String path = "E:\\027项目源码\\02.项目源码\\02.业务管理\\examplecorp_yxt\\yxt_business_bll\\trunk\\src\\test\\java\\com\\yxt\\business\\bll\\common2";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		if (!file.isDirectory()) {
			file.delete();
			file.mkdir();
		}
	}

}
