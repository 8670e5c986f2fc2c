/*
 * Wraps a single store record; Lombok @Data generates its accessors and toString.
 */
package com.syremex.and.travel.bean;

import com.syremex.and.travel.domain.TshareStore;

import lombok.Data;

@Data
public class StroeDetail {
    private TshareStore tshareStore;
}
