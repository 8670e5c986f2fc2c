package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * What a share shows: the link, its title, picture and description.
 */
@Data
public class ShareData {
    private String restUrl;
    private String title;
    private String picUrl;
    private String description;
}
