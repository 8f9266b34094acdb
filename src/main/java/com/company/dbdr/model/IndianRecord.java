/*
 * Serializable class with no fields or methods declared.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class IndianRecord implements Serializable {

}
