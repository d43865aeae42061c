package app.ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser {
    /**
     * Needs a "data" array whose entries all have id, name, url_image, icon, packagename and
     * isapp. Any missing key throws and no list is returned. isapp counts only when exactly 1.
     */
    public static List<AdsObject> parseAds(JSONObject jSONObject) throws JSONException {
        List<AdsObject> arrayList = new ArrayList();
        JSONArray jSONArray = jSONObject.getJSONArray("data");
        for (int i = 0; i < jSONArray.length(); i++) {
            AdsObject adsObject = new AdsObject();
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            adsObject.setId(jSONObject2.getInt("id")).setName(jSONObject2.getString("name")).setUrlImage(jSONObject2.getString("url_image")).setIcon(jSONObject2.getString("icon")).setPackageName(jSONObject2.getString("packagename")).setApp(jSONObject2.getInt("isapp") == 1);
            arrayList.add(adsObject);
        }
        return arrayList;
    }
}
