package com.syremex.and.travel.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A passenger called for: name and mobile number.
 */
@Data
@AllArgsConstructor
public class Numbers {
    private String name;
    private String number;
}
