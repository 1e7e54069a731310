/*
 * Runs an intro slideshow whose slides depend on the "SHOW_GUIDE" extra, and opens MainPrincipal
 * when the user finishes or skips it. SHOW_ALL, the default when the extra or the extras are
 * missing, shows the two service slides and then five feature slides. SHOW_INTRO_FIRST_1_5 shows
 * only the two service slides, and any other value adds no slides.
 */
package com.zallatra.centinel;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.home.IntroGuideFragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroPageTransformerType;

public class GuideActivity extends AppIntro {
    /**
     * Defaults to SHOW_ALL and is also passed to every slide.
     */
    public String guideType="SHOW_ALL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            String intrType=extras.getString("SHOW_GUIDE");
            // A null extra falls back to SHOW_ALL, so the switch below never receives null, which
            // would throw.
            guideType=intrType==null?"SHOW_ALL":extras.getString("SHOW_GUIDE");
        }

        // There is no default case, so an unknown type leaves the guide without slides.
        switch(guideType) {
            case "SHOW_ALL":
                addServiceSlides();

                addSlide(new IntroGuideFragment(R.drawable.intro_safe_zone,
                        R.string.intro_title_safezone,
                        R.string.intro_desc_safezone,
                        R.color.principal_green_color,guideType));

                addSlide(new IntroGuideFragment(R.drawable.intro_gas_stations,
                        R.string.intro_title_gasstations,
                        R.string.intro_desc_gasstations,
                        R.color.principal_gray_color,guideType));

                addSlide(new IntroGuideFragment(R.drawable.intro_limite_velocidad,
                        R.string.intro_title_speedlimit,
                        R.string.intro_desc_speedlimit,
                        R.color.principal_green_color,guideType));

                addSlide(new IntroGuideFragment(R.drawable.intro_notifications_new,
                        R.string.intro_title_newnotifications,
                        R.string.intro_desc_newnotifications,
                        R.color.principal_gray_color,guideType));

                // The last feature slide passes a trailing true, as the battery slide does.
                addSlide(new IntroGuideFragment(R.drawable.intro_navigate,
                        R.string.intro_title_navigate,
                        R.string.intro_desc_navigate,
                        R.color.principal_green_color,
                        guideType,true));
                break;
            // Service slides only.
            case "SHOW_INTRO_FIRST_1_5":
                addServiceSlides();
        }

        setTransformer(AppIntroPageTransformerType.Fade.INSTANCE);
        showStatusBar(true);
    }

    /**
     * Adds the services slide and then the battery slide; both guide types start with these two.
     */
    public final void addServiceSlides() {
        addSlide(new IntroGuideFragment(R.drawable.intro_multiservicios,
                R.string.intro_title_cra_servics,R.string.intro_desc_cra_service,
                R.color.principal_green_color,
                guideType));

        addSlide(new IntroGuideFragment(R.drawable.intro_battery_level,
                R.string.intro_title_battery,R.string.intro_desc_battery,
                R.color.principal_gray_color,
                guideType,true));
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // Do something when users tap on Done button.
        Intent intent = new Intent(this, MainPrincipal.class);
        // The guide is finished before the main screen starts, so Back does not return to it.
        finish();
        startActivity(intent);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        Intent intent = new Intent(this, MainPrincipal.class);
        // Skip leads to the same screen as Done.
        finish();
        startActivity(intent);
    }
}
