/*
 * Serializable category record with a long id and a name; toString prints both.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class Category implements Serializable{
	public long category_id;
	public String name;
	@Override
	public String toString() {
		return "CategoryModel [category_id=" + category_id + ", name=" + name
				+ "]";
	}
	
}
