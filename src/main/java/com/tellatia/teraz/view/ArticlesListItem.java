/*
 * Holds one article row read from JSON by Jackson; unknown fields are skipped, and "timeUpdate"
 * and "img" fill timestamp and imageUrl.
 */
package com.tellatia.teraz.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticlesListItem {
    public long id;
    public String title;
    public String annotation;
    @JsonProperty("timeUpdate")
    public long timestamp;
    @JsonProperty("img")
    public String imageUrl;
}
