/*
 * Holds one section read from JSON by Jackson, with "sectionId" filling id.
 */
package com.tellatia.teraz.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties
public class SectionsListItem {
    @JsonProperty("sectionId")
    public long id;
    public String name;
    public String url;
}
