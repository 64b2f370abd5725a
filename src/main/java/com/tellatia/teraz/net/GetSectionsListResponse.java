/*
 * Maps the section list response, reading the JSON sections array into items and ignoring any
 * other keys.
 */
package com.tellatia.teraz.net;

import com.tellatia.teraz.view.SectionsListItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSectionsListResponse
{

    @JsonProperty("sections")
    public ArrayList<SectionsListItem> items;

}
