/*
 * Maps an article or gallery JSON response. The img key fills imageUrl, and keys without a
 * matching field are ignored instead of failing.
 */
package com.tellatia.teraz.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Article
{

    public long id;

    public String title;

    public String description;

    public String tag;

    public String url;

    @JsonProperty("img")
    public String imageUrl;

    public String html;

    public boolean isGallery;

}
