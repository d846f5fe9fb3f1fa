/*
 * Builds an image banner strip whose slider is sized to 45% of the screen width and filled from a
 * list of Banner objects. Each slide loads the banner's image URL. Tapping a slide either opens
 * the banner's external URL or starts one of several screens, chosen by the banner's slide type
 * string. With more than one banner the slider auto-cycles; with a single banner it stays still
 * and ignores touches. Callers use removeItems before refilling and can pause or resume cycling
 * with stop and start.
 */
package com.lorraria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lorraria.R;
import com.lorraria.activity.MessagesWeb;
import com.lorraria.activity.Profiles;
import com.lorraria.activity.SecondHomeActivity;
import com.lorraria.activity.SeeAllContent;
import com.lorraria.activity.SingleBookLoad;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.StoreActivity;
import com.lorraria.app.AppController;
import com.lorraria.model.Banner;

import java.util.ArrayList;

public class BannerComponent extends LinearLayout{

    /**
     * Bound in setupViewItems, which both constructors run, so it is set before any public method
     * can be called.
     */
    private SliderLayout sliderShow;
    /**
     * Kept so setupViewItems can reach the application context; the cast there requires the
     * application object to be an AppController.
     */
    Context context;

    /**
     * Both constructors inflate component_banner and set up the slider.
     */
    public BannerComponent(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.component_banner, this, true);

        setupViewItems();
    }

    public BannerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.component_banner, this, true);

        setupViewItems();
    }


    private void setupViewItems(){
        sliderShow = (SliderLayout) findViewById(R.id.slider);

        AppController appController = ((AppController) this.context.getApplicationContext());
        int width = appController.getScreenWidth();
        // Changes the existing layout params in place. For example, a screen width of 1080 gives
        // (int) (1080 * 0.45) = 486 pixels of height.
        sliderShow.getLayoutParams().height = (int) (width * 0.45);
    }


    /**
     * setSlideshow only appends slides, so without this call a second fill would show the old
     * slides followed by the new ones.
     */
    public  void removeItems(){
        sliderShow.removeAllSliders();
    }

    /**
     * The click handler reads the list through the captured reference when the slide is tapped, so
     * later edits to the same list change what a slide opens.
     */
    public void setSlideshow(final ArrayList<Banner> banners, final Activity activity) {

         for ( int i = 0; i < banners.size(); i++){
             // The loop counter changes on each pass and cannot be captured by the anonymous
             // listener, so each slide keeps its own final copy of its position.
             final int index = i;

             DefaultSliderView textSliderView = new DefaultSliderView(getContext());
             textSliderView
                     .image(banners.get(i).getSlideImageUrl())
                     .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                         @Override
                         public void onSliderClick(BaseSliderView slider) {
                             Intent i = null;

                             // The type id must match exactly; a null id throws here. An id
                             // outside "1" to "10" matches no branch, so the tap does nothing.
                             // Only this branch starts the activity through the view's own
                             // context.
                             if (banners.get(index).getSlideTypeId().compareTo("1") == 0){
                                 Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                         Uri.parse(banners.get(index).getExternalUrl()));

                                 getContext().startActivity(intent);
                                 return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("2") == 0){

                                 i = new Intent(activity, SingleVideoNew.class);
                                 // The extra keys differ between targets: "id" here, "contentId"
                                 // for type 3 and "userId" for type 6. The receiving screens read
                                 // these names.
                                 i.putExtra("id", banners.get(index).getInternalId());
                                 activity.startActivity(i);
                                 return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("3") == 0){
                                 i = new Intent(activity, SingleBookLoad.class);
                                 i.putExtra("contentId", banners.get(index).getInternalId());
                                 activity.startActivity(i);
                                 return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("4") == 0){
                                 i = new Intent(activity, SeeAllContent.class);
                                 i.putExtra("id", banners.get(index).getInternalId());
                                 i.putExtra("title", banners.get(index).getTitle());
                                 activity.startActivity(i);
                                 return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("5") == 0){
                                 i = new Intent(activity, SeeAllContent.class);
                                 i.putExtra("id", banners.get(index).getInternalId());
                                 i.putExtra("title", banners.get(index).getTitle());
                                 activity.startActivity(i);
                                 return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("6") == 0){
                                     i = new Intent(activity, Profiles.class);
                                     i.putExtra("userId", banners.get(index).getInternalId());
                                     activity.startActivity(i);
                                     return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("7") == 0){
                                     i = new Intent(activity, SingleLessonNew.class);
                                     i.putExtra("id", banners.get(index).getInternalId());
                                     activity.startActivity(i);
                                     return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("8") == 0){
                                     // Types 8 and 9 open their screens without passing any banner
                                     // data.
                                     i = new Intent(activity, StoreActivity.class);
                                     activity.startActivity(i);
                                     return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("9") == 0){
                                     i = new Intent(activity, MessagesWeb.class);
                                     activity.startActivity(i);
                                     return;
                             }else if (banners.get(index).getSlideTypeId().compareTo("10") == 0){
                                 i = new Intent(activity, SecondHomeActivity.class);
                                 i.putExtra("id", banners.get(index).getInternalId());
                                 i.putExtra("title", banners.get(index).getTitle());
                                 activity.startActivity(i);
                                 return;
                             }
                         }
                     });

             sliderShow.addSlider(textSliderView);

             // Set again on every pass of the loop; the final state is the same as setting it
             // once.
             sliderShow.setCustomAnimation(new DescriptionAnimation());

             Log.d("size banner", banners.size() + " -- ");

             // This check runs inside the loop, but it depends only on the list size, so every
             // pass makes the same choice. An empty list skips the loop entirely and leaves
             // cycling and touch handling unchanged.
             if (banners.size() > 1) {
                 sliderShow.startAutoCycle();
                 // Clearing the listener undoes the touch-swallowing listener that an earlier
                 // single-banner fill may have installed.
                 sliderShow.setOnTouchListener(null);
                 sliderShow.setDuration(4000);
             }else{
                 Log.d("size banner",  "one -- ");
                 sliderShow.stopAutoCycle();
                 // a single slide consumes touches so it cannot be swiped
                 sliderShow.setOnTouchListener(new OnTouchListener() {

                     @Override
                     public boolean onTouch(View arg0, MotionEvent arg1) {
                         return true;
                     }
                 });
             }
        }
    }

    /**
     * Resumes cycling even when only one slide is present, because it does not check the banner
     * count.
     */
    public void start(){
        sliderShow.startAutoCycle();
    }

    public void stop(){
        sliderShow.stopAutoCycle();
    }
}
