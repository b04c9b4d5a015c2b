/*
 * Declares a class in this package with no fields or methods.
 */
package com.meltenor.datamanager;

public class ForDBLoginManager {

}
