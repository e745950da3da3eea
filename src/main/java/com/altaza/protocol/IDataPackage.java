package com.altaza.protocol;

/**
 * A package on the wire: its header fields.
 */
public interface IDataPackage {
	public int getCommandId();

	public long getSequenceId();

	public int getCommandStatus();
}
