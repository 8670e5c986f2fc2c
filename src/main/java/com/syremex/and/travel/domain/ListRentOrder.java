/*
 * Serializable Lombok data holder; unset needSend and orderStatus read as 0, since they are
 * primitive ints.
 */
package com.syremex.and.travel.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class ListRentOrder implements Serializable {
  private int needSend;
  private String startPointName;
  private String showTime;
  private int orderStatus;
  private String id;
  private String endPointName;
  private String payId;

}
