package com.techcenter.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {
	private final static Logger logger = LoggerFactory.getLogger(JsonUtil.class);

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The object (e.g. a Map) as JSON text, or null when it cannot be written. */
	public static String convert2Json(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			if (logger.isErrorEnabled())
				logger.error(e.getMessage(), e);
			return null;
		}
	}
}
