/*
 * Stand-in for the Places SDK's AutocompletePrediction (Google's servers are not reachable from this host): one
 * place that matches a query.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import java.util.Collections;
import java.util.List;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final Place.Type type;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, Place.Type type) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.type = type;
    }

    public String getPlaceId() { return placeId; }

    /** The place's name; the app asks for plain text (no style). */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) { return new SpannableString(primaryText); }

    /** Where the place lies (region, country). */
    public SpannableString getSecondaryText(CharacterStyle matchStyle) { return new SpannableString(secondaryText); }

    public List<Place.Type> getPlaceTypes() { return Collections.singletonList(type); }
}
