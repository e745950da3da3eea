package com.altaza.framework.base;

/**
 * A module the framework starts and steers from the console.
 */
public interface IModule {
	short getId();

	FunctionStatus getStatus();

	void init() throws Exception;

	void start() throws Exception;

	void pause() throws Exception;

	void resume() throws Exception;

	void stop() throws Exception;
}
