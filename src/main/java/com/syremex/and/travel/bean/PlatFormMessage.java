package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * A platform message: content is a link or text, title2 the text shown for a non-link message.
 */
@Data
public class PlatFormMessage {
    private String title;
    private String title2;
    private String content;
}
