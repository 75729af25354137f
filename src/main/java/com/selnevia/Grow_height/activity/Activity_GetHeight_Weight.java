/*
 * Collects the user's height, weight and gender through two scroll views and two gender buttons,
 * and stores them in PreferenceStore. Scrolling either view fires onScrollChanged, which turns the
 * vertical offset into a height with scrollToHeight and the horizontal offset into a weight with
 * pxToDp, writing both into text views. Tapping the height picker opens a PromptDialog showing
 * those texts. Confirming saves the numbers plus the raw scroll offsets, which
 * startScrollAnimation restores next time. applyScreenLayout sets the static screenHeight that
 * scrollToHeight reads, and a tutorial overlay can hold back the opening scroll until it is
 * tapped.
 */
package com.selnevia.Grow_height.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.ads.AdManager;
import com.selnevia.Grow_height.b.PromptDialog;
import com.selnevia.Grow_height.modle.ObservableHorizontalScrollView;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_GetHeight_Weight extends Activity implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Static so that the static scrollToHeight can read it; applyScreenLayout sets it.
     */
    private static int screenHeight ;
    private ImageView  confirmIcon , armUpIcon , armSideIcon ;
    private LinearLayout contentView;
    private TextView heightNumber, weightNumber ,  title ,subTitle ,  heightLabel ,  heightunit;
    private ImageView boyButton ,girlButton , closeIcon , backIcon, iconGender;
    private RelativeLayout  hintOverlay;
    private LinearLayout  heightPickerButton;
    private Context context;
    /**
     * position_x and position_y are the defaults startScrollAnimation uses when no nonzero saved
     * offset exists. scroll_x and scroll_y hold the latest offsets read in onScrollChanged.
     */
    private int  position_x = 1024, position_y = 300, scroll_x , scroll_y;
    private ObservableHorizontalScrollView hscroll ;
    private ScrollView vscroll ;
    private PromptDialog promptDialog;
    private String  pageName ="" ;
    private Handler timehandler ;
    private PreferenceStore preferenceStore = null;
    /**
     * Set only when the tutorial overlay is shown; a true result starts the opening scroll.
     */
    private ResultCallback callbackResult ;
    private RelativeLayout topContentView , bottomContentView ,  centerContentView , lowerContentView ;

    /**
     * Resets both buttons to the plain background, then highlights the one matching the stored
     * gender. Any stored value not containing the boy value is treated as girl, so the female
     * button is highlighted in that case.
     */
    private void SetRefresh_Gender(){
         if (preferenceStore==null){preferenceStore = new PreferenceStore(this);}
         boyButton.setBackgroundResource(R.drawable.bgimagebody);
        girlButton.setBackgroundResource(R.drawable.bgimagebody);
        if (preferenceStore.getMenOrWomens().contains(ProgramHelper.Gender.boy.toString())) {
            boyButton.setBackgroundResource(R.drawable.gendoercontent);
            iconGender.setImageResource(R.drawable.ic_male);
            YoYo.with(Techniques.Wave).playOn(boyButton);
            YoYo.with(Techniques.FadeIn).playOn(iconGender);
        }else{
            iconGender.setImageResource(R.drawable.ic_female);
            girlButton.setBackgroundResource(R.drawable.gendoercontent);
            YoYo.with(Techniques.Wave).playOn(girlButton);
            YoYo.with(Techniques.FadeIn).playOn(iconGender);
        }

    }
    /**
     * preferenceStore is created first because later steps read it. applyScreenLayout runs before
     * the scroll listeners are registered, so screenHeight is set before onScrollChanged can call
     * scrollToHeight.
     */
    private void initViews() {
        preferenceStore = new PreferenceStore(this);
        weightNumber = findViewById(R.id.weight_number);
        confirmIcon = findViewById(R.id.confirm_icon);
        armUpIcon = findViewById(R.id.arm_up);
        armSideIcon = findViewById(R.id.arm_side);
        closeIcon =  findViewById(R.id.close_icon);
        backIcon =  findViewById(R.id.back_icon);
        heightPickerButton = findViewById(R.id.img3);
        contentView = findViewById(R.id.relative_2);
        subTitle = findViewById(R.id.description);
        contentView.setVisibility(View.GONE);
        hintOverlay = findViewById(R.id.hint_overlay);
        hintOverlay.setVisibility(View.VISIBLE);
        heightNumber = findViewById(R.id.height_number);
        heightLabel = findViewById(R.id.lableheight);
        heightunit= findViewById(R.id.lableheightunit);

        boyButton = findViewById(R.id.maleButton);
        girlButton =  findViewById(R.id.femaleButton);
        title = findViewById(R.id.title);

        hscroll = findViewById(R.id.hscroll);
        vscroll = findViewById(R.id.vscroll);

        iconGender=findViewById(R.id.img_gender);
        centerContentView=findViewById(R.id.center_content);
        lowerContentView=findViewById(R.id.lower_content);
        heightNumber.setText("0");

        topContentView=findViewById(R.id.top_content);
        bottomContentView=findViewById(R.id.bottom_content);

        applyScreenLayout();
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        heightPickerButton.setOnClickListener(this);
        hintOverlay.setOnClickListener(this);
        boyButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);

        hscroll.getViewTreeObserver().addOnScrollChangedListener(this);
        vscroll.getViewTreeObserver().addOnScrollChangedListener(this);
        slideAniamtionsOpen();
        // pageName decides in openActivityFinish_and_Repeat whether leaving returns to the caller
        // or opens the main screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageName = extras.getString("page");
        }

        SetRefresh_Gender();

        AdManager.loadAds(this);
    }

    /**
     * Restores the positions saved at the last confirmation. After 300 ms the vertical view
     * animates to position_y over 900 ms, and 800 ms later the horizontal view animates to
     * position_x. The stored list is read as x at index 0 and y at index 1. A saved 0 keeps the
     * default, so saved "0" and "500" give x 1024 and y 500.
     */
    private void startScrollAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ArrayList< String>  positions = preferenceStore.getPositionWeightHeight() ;
                if(positions.size()>0){
                    position_x =Integer.parseInt(positions.get(0)) ==0?  position_x :Integer.parseInt(positions.get(0)) ;
                    position_y =Integer.parseInt(positions.get(1)) ==0?  position_y :Integer.parseInt(positions.get(1)) ;
                }
                ObjectAnimator objvscroll = ObjectAnimator.ofInt(vscroll, "scrollY",  position_y);
                objvscroll.setDuration(900);
                objvscroll.start();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator objHscroll = ObjectAnimator.ofInt(hscroll, "scrollX",  position_x);
                        objHscroll.setDuration(900);
                        objHscroll.start();
                        // Stops the repeating arm hint runnable from slideAniamtionsOpen once the
                        // real scroll starts.
                        if(timehandler!=null){timehandler.removeCallbacksAndMessages(null);}
                    }
                }, 800);


            }
        }, 300);
    }

    /**
     * Leaving from the settings page only closes this screen; from anywhere else it opens
     * Activity_Main and closes this one.
     */
    private void openActivityFinish_and_Repeat(){
        contentView.setVisibility(View.VISIBLE);
        if(pageName.contains("settings")){
            finish();
        }else{
            openMainActivity();
        }

    }
    /**
     * Without the tutorial flag, the overlay is hidden and the scroll starts at once. Otherwise
     * the overlay stays and a runnable replays the arm slide animations, rescheduling itself every
     * 1000 ms until startScrollAnimation or onDestroy clears timehandler. The scroll waits for
     * callbackResult, which onClick fires when the overlay or the close icon is tapped.
     */
    private void slideAniamtionsOpen() {

        if (!(new PreferenceStore(this)).isTutorShow()) {
            hintOverlay.setVisibility(View.GONE);
            startScrollAnimation();
            return;
        }

        callbackResult = new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    startScrollAnimation();
                }
            }
        };
        timehandler = new Handler();
        int delay = 0; //milliseconds

        timehandler.postDelayed(new Runnable() {
            public void run() {
                YoYo.with(Techniques.SlideOutUp).duration(4000)
                        .playOn(armUpIcon);
                YoYo.with(Techniques.SlideOutLeft).duration(4000)
                        .playOn(armSideIcon);
                timehandler.postDelayed(this, 1000);
            }
        }, delay);
    }

    /**
     * Rounds to the nearest dp by adding 0.5 before truncating: at density 2, 701 px gives 350.5 +
     * 0.5, which becomes 351.
     */
    public static int pxToDp(Context context, float px) {
        return (int)(px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
    // Converts the vertical scroll offset to a height value, scaled by screen height
    public static int scrollToHeight(Context cntx , int scrollY){
        // Every branch divides scrollY by screenHeight / (screenHeight / k), an integer close to
        // k, then adds a per-band offset. At 2400 px the 2300 band applies: 2400/6 is 400 and
        // 2400/400 is 6, so scrollY 600 gives 600/6 + 15 = 115. Only screens under 400 px use
        // factor2 and x: at 399, factor1 is 99 and factor2 is 4, giving scrollY/4 + 30.
        int x = 30  , y =4;
        int factor1 = (screenHeight / y) ;
        int factor2 = ( screenHeight / factor1 ) ;
        if (screenHeight > 2900) {
            return (scrollY / (screenHeight / (screenHeight / 6))) - 30 ;
        } else if(screenHeight > 2800){
            return (scrollY / (screenHeight / ((screenHeight/6)))) - 10 ;
        }else if (screenHeight > 2500) {
            return (scrollY / (screenHeight / ((screenHeight/6)))) ;
        } else if(screenHeight > 2300){
            return (scrollY / (screenHeight / ((screenHeight/6)))) + 15 ;
        }else if (screenHeight > 2000) {
            return (scrollY / (screenHeight / ((screenHeight/6)))) + 35 ;
        } else if(screenHeight > 1900){
            return (scrollY / (screenHeight / ((screenHeight/5)))) + 20 ;
        }else if (screenHeight > 1600) {
            return (scrollY / (screenHeight / ((screenHeight/5)))) + 40 ;
        } else if(screenHeight > 1500){
            return (scrollY / (screenHeight / ((screenHeight/5)))) + 60 ;
        }else if (screenHeight > 1200) {
            return (scrollY / (screenHeight / ((screenHeight/4)))) + 50 ;
        } else if(screenHeight > 1000){
            return (scrollY / (screenHeight / ((screenHeight/3)))) + 40 ;
        }else if (screenHeight>=950) {
            return (scrollY / (screenHeight / ((screenHeight/3)))) + 50 ;
        } else if(screenHeight>=700){
            return (scrollY / (screenHeight / ((screenHeight/3)))) + 70 ;
        }else if(screenHeight>=600){
            return (scrollY / (screenHeight / ((screenHeight/2)))) + 50 ;
        }else if(screenHeight>=450){
            return (scrollY / (screenHeight / ((screenHeight/2)))) + 90 ;
        }else if(screenHeight>=400){
            return (scrollY / (screenHeight / ((screenHeight/2)))) + 105 ;
        }else{
            return (scrollY / factor2  ) +x ;
        }

    }
    /**
     * A confirm parses the shown height and weight texts back to ints and stores them with the
     * current scroll offsets, then leaves through openActivityFinish_and_Repeat. A negative choice
     * changes nothing.
     */
    private void showHeightPicker() {

        promptDialog = new PromptDialog(this, new PromptDialog.ChoiceListener() {
            @Override
            public void onChoice(boolean result) {
                if (result) {
                    YoYo.with(Techniques.Flash).playOn(confirmIcon);
                    preferenceStore.setHeight(Integer.parseInt(heightNumber.getText().toString()));
                    preferenceStore.setWeight(Integer.parseInt(weightNumber.getText().toString()));
                    ArrayList<String>  positions = new ArrayList<>();
                    positions.add(0 , scroll_x+"");
                    positions.add(1 , scroll_y+"");

                    preferenceStore.setPositionWeightHeight(positions);
                    openActivityFinish_and_Repeat();

                }
            }
        });

        promptDialog.show();

        // The dialog's text views are filled only after show(), and only if the dialog actually
        // opened.
        if (promptDialog.isShowing()) {

            promptDialog.titleText.setText(heightNumber.getText().toString()+" "+ "CM");
            promptDialog.messageText.setText(weightNumber.getText().toString()+" "+"KG");
        }
    }

    /**
     * Sizes the panes from the screen height. At 2400 px, centerScreen is 1200, addDis 100 and
     * topValue 1300, so the top pane and gender icon are 1300 high and the lower pane 2600 - 130 =
     * 2470. The center pane gets a top margin of 1300 - 162 = 1138. The title shows only above 960
     * px, and RTL languages get the bundled fonts.
     */
    private void applyScreenLayout() {

        screenHeight = ProgramHelper.getScreenHeight(this);

        if(screenHeight>960){
            title.setVisibility(View.VISIBLE);

            if (ProgramHelper.isRtlLanguage) {
                Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/titr.ttf");
                Typeface numbers= Typeface.createFromAsset(getAssets(),"fonts/countdown.ttf");
                title.setTypeface(tf);
                subTitle.setTypeface(tf);
                weightNumber.setTypeface(numbers);
                heightNumber.setTypeface(numbers);
                heightLabel.setTypeface(numbers);
                heightunit.setTypeface(numbers);
            }
        }else{
            title.setVisibility(View.GONE);
        }

        int centerScreen=screenHeight/2;
        int addDis=centerScreen/12;
        int topValue=centerScreen+addDis;
        topContentView.getLayoutParams().height=topValue;
        lowerContentView.getLayoutParams().height=( topValue*2)-(topValue/10);

        LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, topValue-(topValue/8), 0, 0); //substitute parameters for left, top, right, bottom
        centerContentView.setLayoutParams(lp);
        iconGender.getLayoutParams().height=topValue;

    }

    public void openMainActivity() {
        startActivity(new Intent(this, Activity_Main.class));
        finish();
    }
    /**
     * Same setup as the other screens: preferences and the saved locale go into ProgramHelper
     * before the base context is wrapped. ViewPump is used above API 28, Calligraphy otherwise.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if(preferenceStore==null) {
            preferenceStore = new PreferenceStore(newBase);
        }
        ProgramHelper.setPreferences(preferenceStore);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase,preferenceStore.getLanguage());
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {

        // super finishes this activity; the call that follows still opens Activity_Main unless the
        // caller was the settings page.
        super.onBackPressed();
        openActivityFinish_and_Repeat();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending arm animation runnable so it stops rescheduling once the screen is
        // gone.
        if(timehandler!=null){timehandler.removeCallbacksAndMessages(null);}
    }
    @Override
    public void onClick(View v) {
        // A gender button returns early if its gender is already stored, which skips the redraw;
        // otherwise it stores the new value and refreshes the highlight.
        switch (v.getId()) {

            case R.id.close_icon:
            case R.id.hint_overlay:

                // The overlay and the close icon both dismiss the tutorial and start the opening
                // scroll through callbackResult, which is null when no tutorial was shown.
                hintOverlay.setVisibility(View.GONE);
                if(callbackResult!=null) {
                    callbackResult.onResult(true);
                }
                return;

            case R.id.maleButton:
                if(preferenceStore.getMenOrWomens().contains(ProgramHelper.Gender.boy.toString())){
                    // already selected
                    return;
                }else {
                    preferenceStore.setMenOrWomens(ProgramHelper.Gender.boy.toString());
                }
                SetRefresh_Gender();
                break;
            case R.id.femaleButton:
                if(preferenceStore.getMenOrWomens().contains(ProgramHelper.Gender.girl.toString())){
                    // already selected
                    return;
                }else {
                    preferenceStore.setMenOrWomens(ProgramHelper.Gender.girl.toString());
                }
                SetRefresh_Gender();
                break;
            case R.id.back_icon:
                openActivityFinish_and_Repeat();
                break;

            case R.id.img3:
                showHeightPicker();
                break;


            default:
                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_height_weight_layout);
        initViews();
        context = this;

        // Returning false lets the scroll view keep handling the touch; on release it is also told
        // through onTouchReleased.
        hscroll.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){

                if(event.getAction() == MotionEvent.ACTION_UP){
                    hscroll.onTouchReleased();

                }

                return false;
            }
        });
    }
    private interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Both scroll views share this listener, so each call recomputes both values. A zero offset
     * shows height 0 and weight 25. Otherwise the weight is 25 plus a seventh of the offset in dp:
     * at density 2, scroll_x 700 gives 350 dp, 350/7 is 50, so the weight is 75.
     */
    @Override
    public void onScrollChanged() {

        scroll_y = vscroll.getScrollY();
        scroll_x = hscroll.getScrollX();

        if (scroll_y==0){ heightNumber.setText("0");
        }else{
            final int height = scrollToHeight(context,scroll_y);
            heightNumber.setText(height + "");
             }
        if (scroll_x == 0) { weightNumber.setText("25");
        } else{
            int weightValue = pxToDp(context, scroll_x);
            weightNumber.setText(weightValue / 7 + 25 + "");
         }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
