package com.bm.easterstreet.homepage;

import com.bm.base.BaseList;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads in two stages: the option list (request tag -1), then one search per option, using the
 * option id as the request tag.
 */
public class NewArrivalList extends BaseList {
    JSONArray newArrivalIDs;
    /**
     * Search results keyed by option id. A repeat load for the same id replaces the earlier array.
     */
    Map<Integer, JSONArray> newArrivals = new HashMap<Integer, JSONArray>();

    public String key = "";
    public String pcid = "";
    public String cid = "";

    public String arrivalID = "";

    @Override
    public void clear() {

    }

    @Override
    public JSONObject getObjectAtIndex(int index) {
        return null;
    }

    @Override
    public JSONArray getList() {
        // Null until the first options response arrives.
        return newArrivalIDs;
    }

    public JSONArray getNewArrivalsById(int ID)
    {
        return newArrivals.get(ID);
    }

    @Override
    public void loadData() {

        // Initialize request parameter
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", UserInfo.getInstance().tokenId);
        params.put("pcid", pcid);
        params.put("cid", cid);

        // Request the new arrival options
        String url = AppUtils.getApiURL("goods", "news/option");
        // Tag -1 is reserved for the options response; option ids tag their own searches.
        VolleyHttpClient.post(url, params, this, -1);
    }

    void loadNewArrival(int ID)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("pcid", pcid);
        params.put("cid", cid);
        // The keyword is sent only with the per-option search.
        params.put("keyword", key);
        params.put("token", UserInfo.getInstance().tokenId);
        params.put("new_id", "" + ID);

        // Request the goods of one new arrival option
        String url = AppUtils.getApiURL("goods", "search");
        // The option id also travels as the request tag, to key the results.
        VolleyHttpClient.post(url, params, this, ID);
    }

    @Override
    public void done(int tag, JSONObject result) {
        if (tag == -1)
        {
            // Replaces the option list but leaves earlier per-id entries in newArrivals.
            newArrivalIDs = result.optJSONObject("data").optJSONArray("news_option");

            for (int i=0;i<newArrivalIDs.length();i++)
            {
                JSONObject arrival = newArrivalIDs.optJSONObject(i);
                int ID = arrival.optInt("id");
                loadNewArrival(ID);
            }
        }else {

            super.done(tag, result);
        }
    }

    @Override
    public void parseResult(int tag, JSONObject result) {
        // tag here is ID
        newArrivals.put(tag, result.optJSONObject("data").optJSONArray("goods"));
    }
}
