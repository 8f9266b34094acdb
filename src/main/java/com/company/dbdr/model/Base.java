/*
 * Serializable response holder whose three fields are all plain strings.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class Base implements Serializable {

	public String status;
	public String message;
	public String result;
}
