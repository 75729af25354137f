/*
 * Shows the program cards through MenuAdapter2 and gives it three progress values. The first two
 * are the rounded mean progress of the Under18 and Over18 programs, computed from
 * ProgramHelper.loadProgressList; the third slot stays null. The fragment registers itself as the
 * Refreshable of the exercise player and the end screen, and their refresh calls recompute the
 * values and redraw the list.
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
import com.selnevia.Grow_height.activity.Activity_Play_Motion;
import com.selnevia.Grow_height.activity.Activity_end_exercise;
import com.selnevia.Grow_height.adapter.MenuAdapter2;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.Refreshable;

import java.util.List;

/**
 * Programs tab: the Under18 and Over18 cards with their progress, nutrition and the
 * morning/night row. Workouts refresh it through the player and the end screen.
 */
public class FirstTabFragment extends Fragment implements Refreshable {

    private MenuAdapter2 menuAdapter;

    public static FirstTabFragment newInstance() {
        return new FirstTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_tab, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        menuAdapter = new MenuAdapter2(getActivity(), new MenuAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        menuAdapter.loadHeaderHeight(0, 0);
        menuAdapter.setProgressValues(loadProgress());
        recyclerView.setAdapter(menuAdapter);

        // Each static field holds one fragment at a time, so the most recently created view is the
        // one those screens refresh.
        Activity_Play_Motion.refreshable = this;
        Activity_end_exercise.refreshable = this;
        return view;
    }

    private Float[] loadProgress() {
        // The order matches the cards: Under18 first, Over18 second, and a null third value.
        return new Float[]{programProgress(ProgramHelper.ProgramType.Under18),
                programProgress(ProgramHelper.ProgramType.Over18), null};
    }

    /**
     * Mean progress of the program's training days (rest days skipped), rounded to a whole number.
     */
    private Float programProgress(ProgramHelper.ProgramType type) {
        // get(0) is the single entry loadProgressList returns; it holds 30 values, with day 1 at
        // position 0.
        List<Float> values = ProgramHelper.loadProgressList(getActivity(), type).get(0).getProgressValues();
        float sum = 0;
        int days = 0;
        for (int i = 0; i < values.size(); i++) {
            // Day numbers are 1-based, hence i + 1. With 7 rest days out of 30, three finished
            // days and nothing else give 300 / 23 = 13.04, which rounds to 13.
            if (ProgramHelper.isRestDay(i + 1)) continue;
            sum += values.get(i);
            days++;
        }
        // With no training days the result is 0 instead of the NaN that 0 / 0 would give.
        return days == 0 ? 0f : (float) Math.round(sum / days);
    }

    @Override
    public void refresh() {
        // The static holders may still point here after the screen is gone.
        if (menuAdapter == null || !isAdded()) return;
        menuAdapter.setProgressValues(loadProgress());
        menuAdapter.notifyDataSetChanged();
    }
}
