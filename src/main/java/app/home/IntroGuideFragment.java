/*
 * Shows one page of an introductory guide: an image loaded through Glide behind a spinning
 * placeholder, a title, a description and a background color. When allowed, it also shows a
 * checkbox that stores whether the guide should appear again. The argument constructors copy their
 * values into fields and into the arguments bundle, and onCreate reads them back from that bundle,
 * so a page rebuilt by the system through the empty constructor shows the same slide.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.R;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class IntroGuideFragment extends Fragment {
    /**
     * When this equals SHOW_ALL, the checkbox is hidden.
     */
    public String showKey;
    public int imageRes;
    public int titleRes;
    public int descriptionRes;
    public int backgroundColor;
    public boolean hasArguments = false;
    /**
     * Only the six-argument constructor sets this; with the five-argument one it stays false, so
     * the checkbox is hidden.
     */
    public boolean showGuide;
    

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView item = view.findViewById(R.id.iv_guide);
        TextView title = view.findViewById(R.id.tv_title);
        TextView description = view.findViewById(R.id.tv_description);
        CheckBox notShow = view.findViewById(R.id.cb_not_show);
        // backgroundColor holds a color resource id, which is resolved to a color here.
        view.findViewById(R.id.cl_root_intro_guide).setBackgroundColor(getResources().getColor(backgroundColor));
        if(showKey.equals("SHOW_ALL") || !showGuide)
        {
            notShow.setVisibility(View.GONE);
        }else {
            notShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked stores NOT_SHOW_INTRO_GUIDE under SHOW_GUIDE, and unchecked restores
                    // SHOW_INTRO_FIRST_1_5; apply writes in the background without blocking the
                    // UI.
                    String work = isChecked  ? "NOT_SHOW_INTRO_GUIDE" : "SHOW_INTRO_FIRST_1_5";

                    PreferenceManager.getDefaultSharedPreferences(getContext())
                            .edit()
                            .putString("SHOW_GUIDE", work)
                            .apply();
                }
            });
        }
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setStrokeWidth(5.0f);
        // Sizes are in pixels; the drawable is started so it spins while Glide loads the image.
        progressDrawable.setCenterRadius(30.0f);

        progressDrawable.start();
        RequestManager requestManager = Glide.with(getContext());
        // onCreate always sets hasArguments, so after it the slide's resources are used; a false
        // value would load no image and clear both texts.
        Integer image = this.hasArguments ? Integer.valueOf(this.imageRes) : null;
        requestManager.as(Drawable.class).load(image).placeholder(progressDrawable).into(item);
        title.setText(this.hasArguments ? getResources().getString(this.titleRes) : null);
        description.setText(this.hasArguments ? getResources().getString(this.descriptionRes) : null);
    }

    public IntroGuideFragment(int imageRes, int titleRes, int descriptionRes, int backgroundColor,String showKey,boolean showGuide) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.backgroundColor = backgroundColor;
        this.showKey = showKey;
        this.showGuide = showGuide;
        this.hasArguments = true;
        // Called after the fields are set, so the bundle carries this slide's values.
        keepArguments();
    }

    public IntroGuideFragment(int imageRes,int titleRes,int descriptionRes,int backgroundColor,String showKey) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.backgroundColor = backgroundColor;
        this.showKey = showKey;
        this.hasArguments = true;
        keepArguments();
    }

    /**
     * Used when the system recreates the page; onCreate restores the fields from the arguments.
     */
    public IntroGuideFragment() {
    }

    /**
     * The arguments outlive the instance, so a recreated page shows the same slide.
     */
    public void keepArguments() {
        Bundle args = new Bundle();
        args.putInt("imageRes", imageRes);
        args.putInt("titleRes", titleRes);
        args.putInt("descriptionRes", descriptionRes);
        args.putInt("backgroundColor", backgroundColor);
        args.putString("showKey", showKey);
        args.putBoolean("showGuide", showGuide);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Values missing from the bundle read as 0, null or false.
        imageRes = args.getInt("imageRes");
        titleRes = args.getInt("titleRes");
        descriptionRes = args.getInt("descriptionRes");
        backgroundColor = args.getInt("backgroundColor");
        showKey = args.getString("showKey");
        showGuide = args.getBoolean("showGuide");
        hasArguments = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            try {
                // Only inflation is guarded. On OutOfMemoryError the error is recorded to
                // Crashlytics and null is returned, which leaves the page without a view, so
                // onViewCreated is not called.
                View view = inflater.inflate(R.layout.guide_activity, container, false);
                return view;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }

    }

}
