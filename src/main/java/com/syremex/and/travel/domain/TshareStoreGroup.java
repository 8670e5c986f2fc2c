/*
 * Serializable type with no fields; @Data adds only equals, hashCode and toString.
 */
package com.syremex.and.travel.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class TshareStoreGroup implements Serializable {
}
