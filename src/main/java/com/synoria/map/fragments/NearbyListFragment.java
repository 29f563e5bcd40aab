/*
 * Shows one list of the search screen, whose entries a subclass fetches from the map engine
 * through loadItems, and turns a tap into a jump to the matching place list. The view starts with
 * an empty adapter. loadItems runs on zorroHandler, and its result comes back to the UI thread,
 * where items and the adapter are set together.
 */
package com.synoria.map.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.CommonApplication;
import com.common.jnibean.SearchResultItem;
import com.synoria.booking.R;
import com.synoria.map.adapters.SearchNearbyAdapter;
import com.synoria.map.logics.PoiFragmentLogic;

import java.util.Arrays;
import java.util.List;

/**
 * A tab of the search screen listing the place types (result kind 4) or brands (kind 10) the map
 * engine offers; a tap lists those places around the search centre (PoiFragmentLogic).
 */
public abstract class NearbyListFragment extends Fragment {
    /**
     * Category value of a brand entry; entries of any other category open a plain list of their
     * place type.
     */
    private static final int CATEGORY_BRAND = 10;

    private SearchNearbyAdapter adapter;
    private List<SearchResultItem> items;

    /** The types or brands of this tab, read from the map engine on its thread. */
    protected abstract SearchResultItem[] loadItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.nearby_list_view);
        // Starts with no data; the rows appear once the background load below calls setData.
        adapter = new SearchNearbyAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SearchResultItem item = items.get(position);
                // Brands go through ClickBrandJump with the brand type and the entry's text. Other
                // entries open the place list of m_OrigPoitype, with zeros for the remaining
                // arguments.
                if (item.m_eItemCategory == CATEGORY_BRAND) {
                    PoiFragmentLogic.getInstance().ClickBrandJump(getActivity(), item.m_OrigPoitype, item.m_OrigPoitype,
                            item.m_brandtype, item.m_strResultText);
                } else {
                    PoiFragmentLogic.getInstance().JumpToPoiListPage(getActivity(), item.m_OrigPoitype, 0, 0);
                }
            }
        });
        // loadItems calls into the map engine, so it runs on zorroHandler and not on the UI
        // thread.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<SearchResultItem> loaded = Arrays.asList(loadItems());
                // If the fragment has been detached by the time the load ends, the result is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // items and the adapter are set in the same UI-thread step, so a tap's
                            // position indexes the same list the rows show.
                            items = loaded;
                            adapter.setData(loaded);
                        }
                    });
                }
            }
        });
        return view;
    }
}
