package com.selnevia.Grow_height.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.adapter.ImageAdapter;
import com.selnevia.Grow_height.b.ImageDialog;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_food extends AppCompatActivity implements View.OnClickListener{

    private AppBarLayout appBarLayout;
    private PreferenceStore dataStore ;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ImageView headerImage;
    private LinearLayout headerLayout;
    private ArrayList<cls_var> foods;
    private ImageAdapter adapter;
    private ImageDialog infoDialog;

    /**
     * The back button in the header and the system back key both end the screen through here.
     */
    private void closeScreen(){
        finish();
    }

    private void initViews(){
        App.loadAd(Activity_food.this, "reaction", App.AdType.Interstitial);

        recyclerView = findViewById(R.id.recycler_view_foods);
        // A grid with one column, so items are stacked in a single vertical list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        headerLayout = findViewById(R.id.foodHeaderLayout);
        appBarLayout = findViewById(R.id.foodAppBarLayout);
        headerImage = findViewById(R.id.foodHeaderImage);

        ImageView headerBack = findViewById(R.id.close_food_img);
        headerBack.setOnClickListener(this);

        TextView headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("Best Food...");

        // Starts as an empty list so the field is never null before the loader replaces it.
        foods = new ArrayList<>();
        App.loadAd(Activity_food.this, "", App.AdType.native_small);
    }

    @Override
    protected void attachBaseContext(Context newBase){
        if (dataStore == null)dataStore =new PreferenceStore(newBase);
        ProgramHelper.setPreferences(dataStore);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase, dataStore.getLanguage());
        super.attachBaseContext(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? ViewPumpContextWrapper.wrap(newBase):CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_food_img ){
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        initViews();

        // onCreate already runs on the UI thread, so runOnUiThread runs this block at once, before
        // the listeners below are added.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                foods = ProgramHelper.loadFoodList(Activity_food.this.getApplicationContext());
                // Each item is 380 dp square, converted to pixels for this device.
                int imgDimen = ProgramHelper.dpToPx(Activity_food.this.getApplicationContext(), 380);
                adapter = new ImageAdapter(Activity_food.this, foods);
                adapter.setItemSize(imgDimen, imgDimen);
                recyclerView.setAdapter(adapter);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar's y moves from 0 down to minus the scroll range as it collapses, so
                // percent goes from 0 to -1; with a range of 200 and y of -100, percent is -0.5
                // and both alphas become 0.5.
                float percent = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
                headerLayout.setAlpha(1 - (percent * -1));
                headerImage.setAlpha(1 - (percent * -1));
            }
        });

        // handle item action
        final GestureDetector mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            // Returning true only on a single tap-up means onTouchEvent reports true for taps, not
            // for scrolls or flings.
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                View childView = view.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mGestureDetector.onTouchEvent(e)) {
                    // A single dialog is created on the first tap and reused, and a tap while it
                    // is showing is ignored.
                    if (infoDialog == null) infoDialog = new ImageDialog(Activity_food.this);
                    if (!infoDialog.isShowing() ) {
                        int position = view.getChildAdapterPosition(childView);
                        infoDialog.show();
                        // If the list is still empty, it is loaded again so that the position
                        // lookup can find the item.
                        if (foods == null || foods.size() == 0) foods = ProgramHelper.loadFoodList(Activity_food.this.getApplicationContext());
                        final cls_var food = foods.get(position);
                        // The icon is picked by the same position, so the icon order must match
                        // the food list order.
                        infoDialog.showItem(food.title, food.description, ProgramHelper.getActionIconRes(position));
                    }
                }
                // Returning false never takes the touch stream away from the list, so scrolling
                // keeps working.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.destroyAd(App.AdType.native_small, this);
    }

    @Override
    protected void onPause() {
        ProgramHelper.currentActivity =null;
        super.onPause();
        App.pauseAd(App.AdType.native_small, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This screen is recorded as current only between onResume and onPause.
        ProgramHelper.currentActivity =this;
        App.resumeAd(App.AdType.native_small, this);
    }
}
