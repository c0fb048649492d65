package com.prirara.module.sdk.adv.model;

import java.io.Serializable;

/**
 * An ad the config carries in full, shown without asking a network.
 */
public class LocalAdInfo implements Serializable {
    public String title;
    public String description;
    public String btnName;
    public String creatives;
}
