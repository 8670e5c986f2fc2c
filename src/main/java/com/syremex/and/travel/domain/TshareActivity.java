/*
 * Lombok data holder; start and end may be null, while the doubles data and rule1 default to 0.
 */
package com.syremex.and.travel.domain;

import lombok.Data;

@Data
public class TshareActivity {
  private String id;
  private String status;
  private Long start;
  private Long end;
  private String type;
  private double data;
  private double rule1;
  private String examine1;
  private String examine2;
}
