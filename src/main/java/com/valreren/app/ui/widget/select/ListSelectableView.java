/*
 * Filter bar with two headers sharing one ListView. Tapping a header shows its options and closes
 * the other header; tapping it again empties the list. Picking a row stores its key as that
 * header's selection, or null for the leading default row. It then closes the list and reports the
 * pick to one OnItemSelected listener. initSelect1 and initSelect2 must supply the option maps
 * before a header is tapped, since the adapter is built from them.
 */
package com.valreren.app.ui.widget.select;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.ui.widget.base.BaseViewGroup;
import com.valreren.app.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

public class ListSelectableView extends BaseViewGroup {

    private View view;
    private String selectedItemDefaultText;
    private View selectedItemView;
    private TextView selectedItemTextView;
    private String selectedItemSelectedId = null;
    private ListView selectListView;
    /**
     * True while the first header's options fill the shared list; the two toggles keep at most one
     * of this and selectedItem2Selected true.
     */
    private Boolean selectedItemSelected = false;
    private LinkedHashMap<String, String> selectedItemList;
    private OnItemSelected onItemSelected = null;

    private String selectedItem2DefaultText;
    private TextView selectedItem2TextView;
    private String selectedItem2SelectedId = null;
    private Boolean selectedItem2Selected = false;
    private LinkedHashMap<String, String> selectedItem2List;
    private OnItemSelected onItem2Selected = null;

    /**
     * Marks a header open with the final_color_1 background and tints tag_menu_icon with
     * ColorFaker's theme color string, which Color.parseColor must accept.
     */
    private void activateMenu(View view) {
        view.setBackgroundColor(getContext().getResources().getColor(R.color.final_color_1));
        Tools.applyColor((ImageView) view.findViewById(R.id.tag_menu_icon), Color.parseColor(ColorFaker.get_theme_ui_color()));
    }

    /**
     * Same as activateMenu, but it tints the second header's icon, tag_menu_icon2.
     */
    private void activateMenu2(View view) {
        view.setBackgroundColor(getContext().getResources().getColor(R.color.final_color_1));
        Tools.applyColor((ImageView) view.findViewById(R.id.tag_menu_icon2), Color.parseColor(ColorFaker.get_theme_ui_color()));
    }

    /**
     * Restores a header's closed look using the filter_background and filter_icon resource colors.
     */
    private void deActivateMenu(View view) {
        view.setBackgroundColor(getContext().getResources().getColor(R.color.filter_background));
        Tools.applyColor((ImageView) view.findViewById(R.id.tag_menu_icon), getContext().getResources().getColor(R.color.filter_icon));
    }

    private void deActivateMenu2(View view) {
        view.setBackgroundColor(getContext().getResources().getColor(R.color.filter_background));
        Tools.applyColor((ImageView) view.findViewById(R.id.tag_menu_icon2), getContext().getResources().getColor(R.color.filter_icon));
    }

    public ListSelectableView(Context context) {
        super(context);
    }

    public ListSelectableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ListSelectableView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    /**
     * Either loads list 1 with a new adapter built from the current map and pick, or closes it.
     * The second header is closed either way, so switching takes one tap: with list 2 open,
     * tapping header 1 finds selectedItemSelected false, loads list 1 and then clears
     * selectedItem2Selected.
     */
    private void toggleSelectedList() {
        if (!selectedItemSelected) {
            selectedItemSelected = true;
            selectListView.setAdapter(new HashMapAdapter(selectedItemDefaultText, selectedItemList, selectedItemSelectedId));
            activateMenu(selectedItemView);
        } else {
            selectedItemSelected = false;
            deActivateMenu(selectedItemView);
            selectListView.setAdapter(null);
        }

        selectedItem2Selected = false;
        deActivateMenu2(selectedItem2View);

        // Refreshes both header labels, so a pick made just before the toggle shows at once.
        updateSelectedItemSelected();
    }

    private void toggleSelectedList2() {
        if (!selectedItem2Selected) {
            selectedItem2Selected = true;
            activateMenu2(selectedItem2View);
            selectListView.setAdapter(new HashMapAdapter(selectedItem2DefaultText, selectedItem2List, selectedItem2SelectedId));

        } else {
            selectedItem2Selected = false;
            deActivateMenu2(selectedItem2View);
            selectListView.setAdapter(null);
        }

        selectedItemSelected = false;
        deActivateMenu(selectedItemView);
        updateSelectedItem2Selected();
    }

    /**
     * Shows the label mapped to the picked key, or the default text when no key is picked.
     */
    private void updateSelectedItem2Selected() {
        if (selectedItem2SelectedId != null) {
            selectedItem2TextView.setText(selectedItem2List.get(selectedItem2SelectedId));
        } else {
            selectedItem2TextView.setText(selectedItem2DefaultText);
        }
    }

    /**
     * Refreshes the first header's label the same way, then the second's.
     */
    private void updateSelectedItemSelected() {
        if (selectedItemSelectedId != null) {
            selectedItemTextView.setText(selectedItemList.get(selectedItemSelectedId));
        } else {
            selectedItemTextView.setText(selectedItemDefaultText);
        }

        if (selectedItem2SelectedId != null) {
            selectedItem2TextView.setText(selectedItem2List.get(selectedItem2SelectedId));
        } else {
            selectedItem2TextView.setText(selectedItem2DefaultText);
        }
    }

    /**
     * Clickable container of the second header; initView also looks up the second header's text
     * view inside it.
     */
    private View selectedItem2View;

    @Override
    protected void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.ui_list_selectable, this, true);

        selectedItemView = view.findViewById(R.id.selectedItem);
        selectedItemTextView = selectedItemView.findViewById(R.id.selectedItemText);
        selectListView = view.findViewById(R.id.selectList);

        selectedItem2TextView = view.findViewById(R.id.selectedItem2).findViewById(R.id.selectedItem2Text);
        selectedItem2View = view.findViewById(R.id.selectedItem2);

        selectedItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectedList();
            }
        });

        selectedItem2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectedList2();
            }
        });

        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMapAdapter adapter = (HashMapAdapter) parent.getAdapter();
                String selected = adapter.getKey(position);
                // Captured before the toggle below flips the flag, so the listener learns which
                // list the row came from: true for the first, false for the second, since only one
                // can be open.
                boolean selectedItemSelected_backup = selectedItemSelected;
                if (selectedItemSelected) {
                    // Row 0 carries the DEFAULT key, so picking it clears the selection and the
                    // header falls back to its default text.
                    if (selected.equals(HashMapAdapter.DEFAULT)) {
                        selectedItemSelectedId = null;
                    } else {
                        selectedItemSelectedId = selected;
                    }
                    // Toggling an open list closes it and refreshes the labels with the new pick.
                    toggleSelectedList();
                } else {
                    if (selected.equals(HashMapAdapter.DEFAULT)) {
                        selectedItem2SelectedId = null;
                    } else {
                        selectedItem2SelectedId = selected;
                    }
                    toggleSelectedList2();
                }
                if (onItemSelected != null) {
                    // The listener receives the raw key, so a default-row pick arrives as
                    // HashMapAdapter.DEFAULT, not null. With the first list open and keys
                    // [DEFAULT, a, b], tapping row 2 sets selectedItemSelectedId to b and calls
                    // selected(true, b).
                    onItemSelected.selected(selectedItemSelected_backup, selected);
                }
            }
        });
    }

    /**
     * Hides only the second header; its state and click handler are left as they are.
     */
    public void disableSecondSelect() {
        selectedItem2View.setVisibility(GONE);
    }

    public void setSelectOnItemSelected(OnItemSelected item) {
        onItemSelected = item;
    }

    /**
     * Stores the map reference without copying it; the map is read again each time the list opens
     * and each time a label is refreshed.
     */
    public void initSelect1(String defaultText, LinkedHashMap<String, String> list) {
        selectedItemDefaultText = defaultText;
        selectedItemList = list;
        updateSelectedItemSelected();
    }

    public void initSelect2(String defaultText, LinkedHashMap<String, String> list) {
        selectedItem2DefaultText = defaultText;
        selectedItem2List = list;
        updateSelectedItem2Selected();
    }


    /**
     * Sets the pick from code without opening the list or calling the listener; null brings back
     * the default text.
     */
    public void select1(String id) {
        selectedItemSelectedId = id;
        updateSelectedItemSelected();
    }

    /**
     * Sets the second header's pick; the refresh call updates both labels.
     */
    public void select2(String id) {
        selectedItem2SelectedId = id;
        updateSelectedItemSelected();
    }

    /**
     * Adapter over a copy of one header's options with a DEFAULT row placed first. As an inner
     * class it inflates rows with the outer view's context.
     */
    public class HashMapAdapter extends BaseAdapter {
        private LinkedHashMap<String, String> mData = new LinkedHashMap<>();
        private String[] mKeys;
        private final String selectedItemDefaultText;
        public static final String DEFAULT = "HashMapAdapter.default_value";
        private final String selectedId;

        public HashMapAdapter(String selectedItemDefaultText, LinkedHashMap<String, String> map, String defaultSelectedId) {
            LinkedHashMap<String, String> aux = new LinkedHashMap<>();
            // LinkedHashMap keeps insertion order, so the default row stays at position 0 and the
            // map's entries follow in their own order; a map key equal to DEFAULT would only
            // replace that row's text.
            aux.put(DEFAULT, selectedItemDefaultText);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                aux.put(entry.getKey(), entry.getValue());
            }
            mData = aux;
            // The array passed in is one slot short, so toArray allocates one of the right size: a
            // 3-entry map gives 4 keys, with DEFAULT first.
            mKeys = mData.keySet().toArray(new String[map.size()]);
            this.selectedItemDefaultText = selectedItemDefaultText;
            selectedId = defaultSelectedId;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(mKeys[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getKey(int position) {
            return mKeys[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String key = mKeys[position];
            String itemText = getItem(position).toString();

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ui_list_selectable_item, null);
            TextView textView = itemView.findViewById(R.id.itemText);
            ImageView filterIcon = itemView.findViewById(R.id.filter_item_icon);

            textView.setText(itemText);

            // The check icon marks the picked row, or row 0 when nothing is picked: with
            // selectedId b and keys [DEFAULT, a, b], only position 2 shows it. INVISIBLE keeps the
            // icon's space in every row.
            if (position == 0 && selectedId == null) {
                filterIcon.setVisibility(VISIBLE);
            } else if (selectedId != null && selectedId.equals(key)) {
                filterIcon.setVisibility(VISIBLE);
            } else {
                filterIcon.setVisibility(INVISIBLE);
            }

            return itemView;
        }
    }
}
