/*
 * Holds the context and analytics ID that AnalyticsHelper_ fills in.
 */
package com.tellatia.teraz.gservices;

import android.content.Context;

public class AnalyticsHelper
{

    protected Context context;

    protected String analyticsId;
}
