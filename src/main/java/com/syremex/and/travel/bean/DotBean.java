/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.syremex.and.travel.bean;

public class DotBean {
}
