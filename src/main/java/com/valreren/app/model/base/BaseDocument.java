/*
 * Builds a list of tag ids, cached per instance, from the JSON array string that subclasses return
 * from getTags, for the repository's tag interface.
 */
package com.valreren.app.model.base;

import com.valreren.app.repository.BaseRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDocument implements
        BaseRepository.TagInterface
{
    protected ArrayList<String> tagsArrayList;

    @Override
    public ArrayList<String> getTagsObject() {
        // Parsing runs once per instance. The list is created before parsing, so a failed or
        // partial parse still caches what was collected and is never retried. For example,
        // [{"id":5},{"id":"a"}] yields ["5","a"].
        if (tagsArrayList == null) {
            tagsArrayList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(getTags());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_obj = (JSONObject) jsonArray.get(i);
                    tagsArrayList.add(json_obj.get("id").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {}
        }

        return tagsArrayList;
    }

    protected abstract String getTags();
}
