/*
 * Writes one TlClientContent as one row. Each call takes a new connection from the data source,
 * and try-with-resources closes both the statement and the connection. setDataSource must be
 * called before the first insert. A SQLException is rethrown as IllegalStateException with the
 * original as its cause.
 */
package com.altaza.proxyservice;

import com.standardsm.db.model.TlClientContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.DataSource;

/**
 * Inserts each client content record into table TL_CLIENT_CONTENT.
 */
public class JdbcClientContentService implements IDbClientContentService {
	/**
	 * The eleven placeholders are bound by position, so the column order here must match the
	 * ps.set calls below.
	 */
	private static final String INSERT = "INSERT INTO TL_CLIENT_CONTENT (NUMCLIENTID, NUMDEPARTID, NUMNODEID, NUMCHECKID,"
			+ " NUMCHECKSTATE, NUMSENDSTATE, VC2CONTENT, VC2MD5, VC2REASON, DATCREATETIME, DATCHECKTIME)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private DataSource dataSource;

	public void insertClientContent(TlClientContent content) {
		try (Connection con = dataSource.getConnection(); PreparedStatement ps = con.prepareStatement(INSERT)) {
			ps.setInt(1, content.getNumclientid());
			ps.setLong(2, content.getNumdepartid());
			ps.setInt(3, content.getNumnodeid());
			ps.setLong(4, content.getNumcheckid());
			ps.setInt(5, content.getNumcheckstate());
			ps.setInt(6, content.getNumsendstate());
			ps.setString(7, content.getVc2content());
			ps.setString(8, content.getVc2md5());
			ps.setString(9, content.getVc2reason());
			// The millisecond value of the Date is kept. A null date passes null to setTimestamp.
			ps.setTimestamp(10, toTimestamp(content.getDatcreatetime()));
			ps.setTimestamp(11, toTimestamp(content.getDatchecktime()));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
