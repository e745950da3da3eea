package com.altaza.rescenter.Entity;

import java.util.ArrayList;
import java.util.List;

/** The files of an MMS resource, in order. */
public class ResData {
	private List<FileRes> resourceList = new ArrayList<FileRes>();

	public List<FileRes> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<FileRes> resourceList) {
		this.resourceList = resourceList == null ? new ArrayList<FileRes>() : resourceList;
	}
}
