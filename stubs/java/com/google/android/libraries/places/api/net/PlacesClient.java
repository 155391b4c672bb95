/*
 * Stand-in for the Places SDK's PlacesClient: Google's servers are not reachable from this host. It answers from a
 * small built-in list of Indonesian cities and areas: a prediction matches when every word of the query begins a
 * word of the place's name or region (at most 5, and none for a country other than "id"); fetchPlace gives the
 * asked-for fields of a listed place, or fails with an ApiException for an unknown id.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import static com.google.android.libraries.places.api.model.Place.Type.LOCALITY;
import static com.google.android.libraries.places.api.model.Place.Type.SUBLOCALITY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A class in this stub, where the Places SDK has an interface; both lookups answer from the fixed
 * PLACES table below instead of from Google's servers, and each returned Task is already complete.
 */
public class PlacesClient {
    private static final int NOT_FOUND = 404;
    private static final int MAX_PREDICTIONS = 5;

    private static final Object[][] PLACES = {
        {"jakarta-pusat", "Jakarta Pusat", "DKI Jakarta, Indonesia", -6.1865, 106.8341, LOCALITY},
        {"jakarta-selatan", "Jakarta Selatan", "DKI Jakarta, Indonesia", -6.2615, 106.8106, LOCALITY},
        {"jakarta-barat", "Jakarta Barat", "DKI Jakarta, Indonesia", -6.1674, 106.7637, LOCALITY},
        {"menteng", "Menteng", "Jakarta Pusat, DKI Jakarta, Indonesia", -6.1967, 106.8324, SUBLOCALITY},
        {"kebayoran-baru", "Kebayoran Baru", "Jakarta Selatan, DKI Jakarta, Indonesia", -6.2425, 106.7983, SUBLOCALITY},
        {"kelapa-gading", "Kelapa Gading", "Jakarta Utara, DKI Jakarta, Indonesia", -6.1588, 106.9056, SUBLOCALITY},
        {"tangerang", "Tangerang", "Banten, Indonesia", -6.1783, 106.6319, LOCALITY},
        {"bsd-city", "BSD City", "Tangerang Selatan, Banten, Indonesia", -6.3020, 106.6522, SUBLOCALITY},
        {"bekasi", "Bekasi", "Jawa Barat, Indonesia", -6.2383, 106.9756, LOCALITY},
        {"depok", "Depok", "Jawa Barat, Indonesia", -6.4025, 106.7942, LOCALITY},
        {"bogor", "Bogor", "Jawa Barat, Indonesia", -6.5971, 106.8060, LOCALITY},
        {"bandung", "Bandung", "Jawa Barat, Indonesia", -6.9175, 107.6191, LOCALITY},
        {"semarang", "Semarang", "Jawa Tengah, Indonesia", -6.9667, 110.4167, LOCALITY},
        {"yogyakarta", "Yogyakarta", "DI Yogyakarta, Indonesia", -7.7956, 110.3695, LOCALITY},
        {"surabaya", "Surabaya", "Jawa Timur, Indonesia", -7.2575, 112.7521, LOCALITY},
        {"denpasar", "Denpasar", "Bali, Indonesia", -8.6705, 115.2126, LOCALITY},
        {"medan", "Medan", "Sumatera Utara, Indonesia", 3.5952, 98.6722, LOCALITY},
        {"makassar", "Makassar", "Sulawesi Selatan, Indonesia", -5.1477, 119.4327, LOCALITY},
    };

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        List<String> query = words(request.query == null ? "" : request.query);
        boolean indonesia = request.country == null || request.country.equalsIgnoreCase("id");
        for (Object[] place : PLACES) {
            // The loop stops at five matches, and a blank query or any country but "id" gives no
            // predictions; in the SDK, Google's servers pick the results.
            if (!indonesia || query.isEmpty() || predictions.size() == MAX_PREDICTIONS) break;
            List<String> words = words(place[1] + " " + place[2]);
            if (query.stream().allMatch(q -> words.stream().anyMatch(w -> w.startsWith(q)))) {
                predictions.add(new AutocompletePrediction(
                    (String) place[0], (String) place[1], (String) place[2], (Place.Type) place[5]));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Object[] place : PLACES) {
            if (place[0].equals(request.placeId)) {
                String id = request.placeFields.contains(Place.Field.ID) ? (String) place[0] : null;
                LatLng latLng = request.placeFields.contains(Place.Field.LAT_LNG)
                    ? new LatLng((Double) place[3], (Double) place[4]) : null;
                return Tasks.forResult(new FetchPlaceResponse(new Place(id, latLng)));
            }
        }
        return Tasks.forException(new ApiException(NOT_FOUND, "No place with id " + request.placeId));
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.removeIf(String::isEmpty);
        return words;
    }
}
