/*
 * Turns the feed's "data" array into AdsObject instances, one per entry and in array order. A
 * missing key or a value of the wrong type throws JSONException, and no partial list is returned.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser {
    public static List<AdsObject> parseAds(JSONObject feed) throws JSONException {
        List<AdsObject> ads = new ArrayList<>();
        JSONArray data = feed.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            AdsObject adsObject = new AdsObject();
            JSONObject entry = data.getJSONObject(i);
            // The app flag is true only when isapp equals exactly 1, so 0 and 2 both give false.
            adsObject.setId(entry.getInt("id")).setName(entry.getString("name")).setUrlImage(entry.getString("url_image")).setIcon(entry.getString("icon")).setPackageName(entry.getString("packagename")).setApp(entry.getInt("isapp") == 1);
            ads.add(adsObject);
        }
        return ads;
    }
}
