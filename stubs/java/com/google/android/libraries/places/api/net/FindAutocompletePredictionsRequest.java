/*
 * Stand-in for the Places SDK's FindAutocompletePredictionsRequest (Google's servers are not reachable from this
 * host).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class FindAutocompletePredictionsRequest {
    final String query;
    final String country;

    private FindAutocompletePredictionsRequest(Builder builder) {
        query = builder.query;
        country = builder.country;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String query;
        private String country;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * The token is ignored and not kept in this stub, unlike the Places SDK, whose request
         * holds it for getSessionToken.
         */
        public Builder setSessionToken(AutocompleteSessionToken token) { return this; }

        public FindAutocompletePredictionsRequest build() { return new FindAutocompletePredictionsRequest(this); }
    }
}
