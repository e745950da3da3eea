package com.altaza.framework.base;

/**
 * A console command: the framework passes the text after the bean name and prints the result.
 */
public interface ICommand<T> {
	T execute(String param) throws Exception;
}
