package com.synoria.map.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.adapters.FavoriteAdapter;

/**
 * Search screen tab: the favourites, most recent first; a tap acts on one as the current state
 * asks (see FavoriteAdapter). The list is read again each time the tab is shown.
 */
public class FavoriteFragment extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_list, container, false);
        listView = (ListView) view.findViewById(R.id.nearby_list_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.setAdapter(new FavoriteAdapter(getActivity(), OperSDDb.getInstance().getAllFavorites()));
    }
}
