/*
 * Static helper that builds request parameters: a new map on each call, holding a fixed sid and
 * the current user's token from UserInfo.
 */
package com.bm.base.easterstreet;

import com.bm.base.BaseObject;
import com.bm.functionModule.login.UserInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class EasterStreetObject extends BaseObject {

    public static Map<String, String> createParams(){
        Map<String,String> params = new HashMap<>();
        params.put("sid","revivalst");
        params.put("token", UserInfo.getInstance().tokenId);
        return params;
    }


}
