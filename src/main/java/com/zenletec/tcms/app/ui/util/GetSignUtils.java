/*
 * Builds a request signature from name/value data. getPairs flattens a map into pairs, giving each
 * list element its own pair and dropping null or empty values. getSignString then sorts those
 * pairs and joins the values of every pair whose name lacks "img". It appends a fixed salt and
 * hashes the joined string with MD5Util.
 */
package com.zenletec.tcms.app.ui.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSignUtils {

    /**
     * Returns null when params is null. If MD5Util throws, it returns the unhashed joined string.
     * Example: [("b","2"),("a","1")] sorts to a, b, so the input is "12" followed by the salt.
     */
    public static String getSignString(List<BasicNameValuePair> params) {
        if (params != null) {
            // Sorts the caller's list in place. Equal names fall back to comparing values, so
            // repeated keys give the same signature whatever order they arrive in.
            Collections.sort(params, new Comparator<BasicNameValuePair>() {
                @Override
                public int compare(BasicNameValuePair obj1, BasicNameValuePair obj2) {
                    if (obj1.getName().equals(obj2.getName())) {
                        return obj1.getValue().compareTo(obj2.getValue());
                    } else {
                        return obj1.getName().compareTo(obj2.getName());
                    }
                }
            });
            StringBuffer signBuffer = new StringBuffer();
            for (int i = 0; i < params.size(); i++) {
                NameValuePair pair = params.get(i);
                String name = pair.getName();
                // Only the name is tested, and empty values add nothing to the joined string.
                if (!isImg(name)) {
                    String value = pair.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        signBuffer.append(value);
                    }
                }
            }
            // Shared signing salt appended after the sorted values
            signBuffer.append("SIGN_SALT_PLACEHOLDER");
            String s = signBuffer.toString();
            try {
                return MD5Util.getMD5String(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }
        return null;
    }

    /**
     * The match is case-sensitive: "img_url" matches, "avatarImg" does not. matches() must cover
     * the whole string, which the leading and trailing .* allow.
     */
    public static boolean isImg(String message) {
        Pattern pattern = Pattern.compile(".*img.*");
        Matcher matcher = pattern.matcher(message);
        return matcher.matches();
    }

    /**
     * Never returns null: a null or empty map gives an empty list. Pairs follow the map's
     * iteration order, which getSignString later re-sorts.
     */
    public static List<BasicNameValuePair> getPairs(Map<String, Object> dataMap) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (dataMap != null) {
            for (Iterator<String> iterator = dataMap.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                Object obj_value = dataMap.get(key);
                if (obj_value != null) {
                    String value = "";
                    if (obj_value instanceof String) {
                        value = (String) obj_value;
                    } else if (obj_value instanceof ArrayList<?>) {
                        ArrayList<?> objects = (ArrayList<?>) obj_value;
                        for (int i = 0; i < objects.size(); i++) {
                            Object object = objects.get(i);
                            if (obj_value instanceof String) {
                                value = (String) object;
                            } else {
                                try {
                                    value = String.valueOf(object);
                                } catch (Exception e) {
                                }
                            }
                            if (!TextUtils.isEmpty(value)) {
                                params.add(new BasicNameValuePair(key, value));
                            }
                        }
                        continue;
                    } else {
                        try {
                            value = String.valueOf(obj_value);
                        } catch (Exception e) {
                        }
                    }
                    // Drops values that are empty strings or whose String.valueOf form is empty.
                    if (!TextUtils.isEmpty(value)) {
                        params.add(new BasicNameValuePair(key, value));
                    }
                }
            }
            return params;
        }
        return params;
    }
}
