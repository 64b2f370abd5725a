/*
 * Maps the about response's html field, and unknown JSON keys are skipped.
 */
package com.tellatia.teraz.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class About
{
    public String html;
}
