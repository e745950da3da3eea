/*
 * Holds one client-content record and renders it through toDataString as a single tab-separated
 * line, with helpers that format dates and escape text. Escaping keeps each record on one line
 * with exactly eleven fields, so a reader can split records on newlines and fields on tabs.
 */
package com.standardsm.db.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One row of TL_CLIENT_CONTENT: a client's content sent for examination and its state. */
public class TlClientContent {
	private long numcheckid;
	private int numclientid;
	private long numdepartid;
	private int numnodeid;
	private String vc2md5;
	private String vc2content;
	private int numcheckstate;
	private int numsendstate;
	private Date datcreatetime;
	private Date datchecktime;
	private String vc2reason;

	/**
	 * The record as one line: the fields above in order, tab-separated; dates as yyyyMMddHHmmss,
	 * null as empty; backslash, tab, CR and LF in text escaped as \\, \t, \r, \n.
	 */
	public String toDataString() {
		// Ten tabs separate the eleven fields. Numbers print as plain decimals, so zero shows as
		// 0, not empty. For example, check id 0, client 104, depart 0 and node 0 start the line
		// with "0\t104\t0\t0\t".
		return new StringBuilder().append(numcheckid).append('\t').append(numclientid).append('\t')
				.append(numdepartid).append('\t').append(numnodeid).append('\t').append(text(vc2md5)).append('\t')
				.append(text(vc2content)).append('\t').append(numcheckstate).append('\t').append(numsendstate)
				.append('\t').append(date(datcreatetime)).append('\t').append(date(datchecktime)).append('\t')
				.append(text(vc2reason)).toString();
	}

	private static String date(Date d) {
		// A new formatter is built on each call, so none is shared between threads. The default
		// time zone decides the digits: a time of 09:05:03 ends the string in 090503.
		return d == null ? "" : new SimpleDateFormat("yyyyMMddHHmmss").format(d);
	}

	private static String text(String s) {
		if (s == null) return "";
		// Backslash must be escaped first; done later, it would double the backslashes just added
		// for tab, CR and LF. For example, "a<TAB>b\c" becomes a\tb\\c.
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
	}

	public long getNumcheckid() {
		return numcheckid;
	}

	public void setNumcheckid(long numcheckid) {
		this.numcheckid = numcheckid;
	}

	public int getNumclientid() {
		return numclientid;
	}

	public void setNumclientid(int numclientid) {
		this.numclientid = numclientid;
	}

	public long getNumdepartid() {
		return numdepartid;
	}

	public void setNumdepartid(long numdepartid) {
		this.numdepartid = numdepartid;
	}

	public int getNumnodeid() {
		return numnodeid;
	}

	public void setNumnodeid(int numnodeid) {
		this.numnodeid = numnodeid;
	}

	public String getVc2md5() {
		return vc2md5;
	}

	public void setVc2md5(String vc2md5) {
		this.vc2md5 = vc2md5;
	}

	public String getVc2content() {
		return vc2content;
	}

	public void setVc2content(String vc2content) {
		this.vc2content = vc2content;
	}

	public int getNumcheckstate() {
		return numcheckstate;
	}

	public void setNumcheckstate(int numcheckstate) {
		this.numcheckstate = numcheckstate;
	}

	public int getNumsendstate() {
		return numsendstate;
	}

	public void setNumsendstate(int numsendstate) {
		this.numsendstate = numsendstate;
	}

	public Date getDatcreatetime() {
		return datcreatetime;
	}

	public void setDatcreatetime(Date datcreatetime) {
		this.datcreatetime = datcreatetime;
	}

	public Date getDatchecktime() {
		return datchecktime;
	}

	public void setDatchecktime(Date datchecktime) {
		this.datchecktime = datchecktime;
	}

	public String getVc2reason() {
		return vc2reason;
	}

	public void setVc2reason(String vc2reason) {
		this.vc2reason = vc2reason;
	}
}
