/*
 * Serializable image record filled in one step from an int, a path and a string id.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	public int ids;
	public String path;
	public String id;
	
	public ImageInfo(int ids, String path, String id) {
		this.ids = ids;
		this.path = path;
		this.id = id;
	}
	
	
}
