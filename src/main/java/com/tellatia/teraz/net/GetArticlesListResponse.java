/*
 * Maps a section's article list: the JSON articles array becomes items, alongside a timestamp, and
 * unknown keys are ignored.
 */
package com.tellatia.teraz.net;

import com.tellatia.teraz.view.ArticlesListItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetArticlesListResponse
{

    @JsonProperty("articles")
    public ArrayList<ArticlesListItem> items;

    public long timestamp;

}
