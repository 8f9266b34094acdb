/*
 * Plain update record of public fields; unlike most models here, it is not Serializable.
 */
package com.company.dbdr.model;

public class Update {
	public int flag;
	public String hint;
	public String url;
	public String size;
	public String currentVersion;
}
