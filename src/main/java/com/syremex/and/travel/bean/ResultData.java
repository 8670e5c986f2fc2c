/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.syremex.and.travel.bean;

public class ResultData {
}
