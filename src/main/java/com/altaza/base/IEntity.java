package com.altaza.base;

import com.altaza.base.persist.CoreImpl;

/**
 * A platform message record: a sid, a core (type, phase, priority, proc module, time, flags) and
 * its own data, each of which turns into bytes and back.
 */
public interface IEntity {
	long sid();

	void sid(long sid);

	CoreImpl core();

	/** Stamps the core time (lxt seconds). */
	void times(int lxt);

	int times();

	byte[] sidArray();

	/** Reads the sid from the first 8 bytes; longer arrays (store keys) are accepted. */
	void sidArray(byte[] sid);

	byte[] coreArray();

	void coreArray(byte[] core);

	byte[] dataArray();

	void dataArray(byte[] data);

	/** Builds an empty entity of the class that a core's entity-type flag names. */
	interface IEntityFactory {
		IEntity create(int flag);
	}
}
