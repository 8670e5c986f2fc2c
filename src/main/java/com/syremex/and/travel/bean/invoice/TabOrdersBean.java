/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these public order fields.
 */
package com.syremex.and.travel.bean.invoice;

import lombok.Data;

@Data
public class TabOrdersBean {
    public String id;
    public long timestamp;
    public String startPoint;
    public String endPoint;
    public String key;
    public String orderFrom;
    public String orderFromStr;
}
