/*
 * Serializable station holding only a name, with Lombok accessors.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class TabStation implements Serializable {
    private String name;
}
