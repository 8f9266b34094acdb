/*
 * Declares an empty public class with no fields or methods.
 */
package com.company.dbdr.utils;

public class AsyncHttpUtils {
}
