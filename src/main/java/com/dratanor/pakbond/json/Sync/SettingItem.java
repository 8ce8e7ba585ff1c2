/*
 * One preference stored as a name, a string value and a type code, serialized by Gson as "n", "v"
 * and "t". restoreSettings reads those same keys back.
 */
package com.dratanor.pakbond.json.Sync;

import com.google.gson.annotations.SerializedName;

public class SettingItem {
    @SerializedName("n")
    public String name;
    @SerializedName("v")
    public String value;
    @SerializedName("t")
    public int type;
    public SettingItem(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
