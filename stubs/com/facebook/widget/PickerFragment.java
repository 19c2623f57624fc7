// Stand-in for the modified Facebook Android SDK 3.x picker: a list of Graph objects loaded from the
// in-memory Graph, filtered, with single or multiple selection and a Done button. Its layout and ids are
// found by name (ResUtil): com_facebook_friendpickerfragment, com_facebook_picker_list_view,
// com_facebook_picker_done_button. The modified SDK lets a subclass hook onListItemClick and onLoadingData.
package com.facebook.widget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.ResUtil;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This stub extends the platform Fragment. The SDK's pickers extend the support library Fragment.
 */
public abstract class PickerFragment<T extends GraphObject> extends Fragment {
    public interface GraphObjectFilter<T> {
        boolean includeItem(T graphObject);
    }

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(PickerFragment<?> fragment);
    }

    public interface OnErrorListener {
        void onError(PickerFragment<?> fragment, FacebookException error);
    }

    private final boolean multiSelect;
    private final String graphPath;
    private final String fields;
    private final List<T> items = new ArrayList<T>();
    private final Set<String> selectedIds = new LinkedHashSet<String>();
    private GraphObjectFilter<T> filter;
    private OnDoneButtonClickedListener onDoneButtonClickedListener;
    private OnErrorListener onErrorListener;
    private ListView listView;

    PickerFragment(boolean multiSelect, String graphPath, String fields) {
        this.multiSelect = multiSelect;
        this.graphPath = graphPath;
        this.fields = fields;
    }

    abstract T createItem(GraphObject object);

    public void setFilter(GraphObjectFilter<T> filter) {
        this.filter = filter;
    }

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
        this.onDoneButtonClickedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ResUtil.init(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getResId("com_facebook_friendpickerfragment", "layout"), container, false);
        listView = (ListView) view.findViewById(ResUtil.getResId("com_facebook_picker_list_view", "id"));
        listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            onListItemClick(listView, v, position);
            showSelection();
        });
        view.findViewById(ResUtil.getResId("com_facebook_picker_done_button", "id")).setOnClickListener(v -> {
            if (onDoneButtonClickedListener != null) {
                onDoneButtonClickedListener.onDoneButtonClicked(this);
            }
        });
        return view;
    }

    /** Called as a load starts. */
    public void onLoadingData() {
    }

    /** Loads the list from the Graph; the items the filter keeps are shown, the selection stays. */
    public void loadData(boolean forceReload) {
        // forceReload is ignored here, so every call loads again. In the SDK, a call without
        // forceReload does nothing while data is present or loading.
        onLoadingData();
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        Request.executeBatchAsync(new Request(Session.getActiveSession(), graphPath, parameters, null, this::onLoaded));
    }

    private void onLoaded(Response response) {
        if (response.getError() != null) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, response.getError().getException());
            }
            return;
        }
        items.clear();
        JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            T item = createItem(new GraphObject(data.optJSONObject(i)));
            if (filter == null || filter.includeItem(item)) {
                items.add(item);
            }
        }
        if (listView != null) {
            List<String> names = new ArrayList<String>();
            for (T item : items) {
                names.add(String.valueOf(item.getProperty("name")));
            }
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
            showSelection();
        }
    }

    private void showSelection() {
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, selectedIds.contains(getGraphId(i)));
        }
    }

    /** Selects or unselects the item; a single selection replaces the last one. */
    protected void onListItemClick(ListView listView, View v, int position) {
        String id = getGraphId(position);
        if (!selectedIds.remove(id)) {
            if (!multiSelect) {
                selectedIds.clear();
            }
            selectedIds.add(id);
        }
    }

    protected String getGraphId(int position) {
        return String.valueOf(items.get(position).getProperty("id"));
    }

    protected Collection<String> getSelectedIds() {
        return selectedIds;
    }

    /** The selected items among those loaded, in list order. */
    public List<T> getSelection() {
        List<T> selection = new ArrayList<T>();
        for (T item : items) {
            if (selectedIds.contains(String.valueOf(item.getProperty("id")))) {
                selection.add(item);
            }
        }
        return selection;
    }
}
