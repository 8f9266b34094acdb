/*
 * Serializable entry pairing a title string with a detail string.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class CommonProblemItem implements Serializable {

	public String title;
	public String detail;
}
