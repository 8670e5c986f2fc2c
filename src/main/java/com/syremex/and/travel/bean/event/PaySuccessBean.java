/*
 * An empty class whose instances carry no data of their own.
 */
package com.syremex.and.travel.bean.event;

public class PaySuccessBean {
}
