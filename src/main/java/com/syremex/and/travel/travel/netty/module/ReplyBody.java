/*
 * Empty Serializable reply payload with a serialVersionUID of 1.
 */
package com.syremex.and.travel.travel.netty.module;

import java.io.Serializable;

public class ReplyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    public ReplyBody() {
    }
}
