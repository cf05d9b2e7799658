/*
 * Lists the current event's categories for a section, topped by an "all categories" row. Tapping a
 * row relaunches the section's own activity type with that category's id, a closed drawer and
 * cleared tag and day filters. Rows show the category title next to a colour bar that is
 * transparent when no colour is set.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Category;
import com.valreren.app.model.Section;

import java.util.ArrayList;

public class GroupInCategoriesActivity extends ValrerenDrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Section section = getSection();

        setTitle(section.name);

        // The cast expects the repository to return an ArrayList, because the list is changed in
        // place just below.
        ArrayList<Category> categories = (ArrayList<Category>) valrerenContext.getDatabaseManager().getCategoryRepository().getCategoriesBySection(valrerenContext.getCurrentAppEvent(), section);

        // The synthetic first row sets only a title. Position 0 therefore passes the default id of
        // a new Category as the category extra.
        categories.add(0, new Category() {{title = GroupInCategoriesActivity.this.getString(R.string.all_categories);}});

        ListView listView = (ListView) findViewById(R.id.list);

        BaseListAdapter listAdapter = new CategoryListAdapter(this);

        listAdapter.setItems(categories);

        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The target activity is chosen by the section's type, so the category filter
                // reopens the same kind of screen.
                Class activityClass = section.getActivityByType();

                Intent i = new Intent(GroupInCategoriesActivity.this, activityClass);

                i.putExtra("section_type", section.type);
                i.putExtra("section_id", section.id);
                i.putExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", false);
                i.putExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID", ((Category)parent.getAdapter().getItem(position)).id);

                // Tag and day filters are cleared before launch, so the new screen starts filtered
                // only by category.
                valrerenContext.getTagManager().cleanTags();
                valrerenContext.getTagManager().cleanDays();

                startActivity(i);
            }
        });

    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_group_in_categories;
    }

    private class CategoryListAdapter extends BaseListAdapter {

        LayoutInflater inflater;

        public CategoryListAdapter(Context context) {
            super(context);

            inflater = LayoutInflater.from(context);
        }

        private class Holder {
            public TextView titleTextView;
            public View color;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;

            if (convertView == null) {
                holder = new Holder();
                // Inflated against the parent without attaching, as ListView adds the row itself.
                convertView = inflater.inflate(R.layout.list_item_category, parent, false);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
                holder.color = convertView.findViewById(R.id.color);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Category category = (Category) this.getItem(position);

            holder.titleTextView.setText(category.title);
            // A null or empty colour draws nothing. Any other value must be a string
            // Color.parseColor accepts, such as #RRGGBB.
            if(category.color == null || category.color.equals("")){
                holder.color.setBackgroundColor(Color.TRANSPARENT);
            }else{
                holder.color.setBackgroundColor(Color.parseColor(category.color));
            }

            return convertView;
        }
    }
}
