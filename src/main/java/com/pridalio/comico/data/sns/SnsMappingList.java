/*
 * Wraps the JSON array under snsMappingList; the getter returns that list directly, or null if the
 * key is absent.
 */
package com.pridalio.comico.data.sns;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnsMappingList {
    @SerializedName("snsMappingList")
    private List<SnsAccount> mappingList;

    public List<SnsAccount> getSnsIdMappingList() {
        return mappingList;
    }
}
