/*
 * Serializable user profile with id, names, avatar, star level and gender. Lombok generates the
 * accessors.
 */
package com.syremex.and.travel.travel.module;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserInfo implements Serializable {
    private String uid;
    private String username;
    private String nikename;
    private String userHeader;
    // 星级
    private int level;
    private int gender;
}
