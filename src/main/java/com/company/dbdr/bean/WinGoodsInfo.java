/*
 * Declares an empty class with no fields or methods.
 */
package com.company.dbdr.bean;

public class WinGoodsInfo {
}
