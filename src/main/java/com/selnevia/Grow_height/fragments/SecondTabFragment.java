/*
 * Fills the dress tab's list with a vertical MenuAdapter. Unlike the programs tab, it keeps no
 * reference to the adapter and registers for no refreshes, so its content is set once per view.
 */
package com.selnevia.Grow_height.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.adapter.MenuAdapter;

/**
 * Dress tab: the single dress card.
 */
public class SecondTabFragment extends Fragment {

    public static SecondTabFragment newInstance() {
        return new SecondTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_tab, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The listener given here does nothing on a tap.
        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        menuAdapter.setItemHeight(0, 0);
        recyclerView.setAdapter(menuAdapter);
        return view;
    }
}
