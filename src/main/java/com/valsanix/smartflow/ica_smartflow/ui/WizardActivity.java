/*
 * Shows a swipeable four-page introduction that leads into the main menu. onCreate binds a
 * CustomPagerAdapter over the mResources drawables to the ViewPager. The adapter inflates each
 * page, fills its icon and texts by position through setWizardImageText, and builds that page's
 * own row of indicator dots. Touching a dot moves the pager to that page, and the start button on
 * any page opens MainMenuPageActivity and finishes the wizard. The activity also listens for page
 * changes and recolours the separate dots array that setPageViewIndicator fills.
 */
package com.valsanix.smartflow.ica_smartflow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.activity.BaseActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.MainMenuPageActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;

public class WizardActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    // Declare Variables
    ViewPager mViewPager;
    private CustomPagerAdapter mAdapter;
    /**
     * The order of these drawables is the page order, and their length (four) is both the page
     * count and the number of dots on every indicator; setWizardImageText only fills positions 0
     * to 3, so a page added here needs a matching branch there.
     */
    int[] mResources = {R.drawable.firstwizardscreen, R.drawable.secondwizardscreen, R.drawable.thirdwizardscreen, R.drawable.fourthwizardscreen};
    /**
     * Built by setPageViewIndicator and recoloured by onPageSelected; the adapter keeps a separate
     * dots field of its own that shadows this one.
     */
    private ImageView[] dots;
    /**
     * Shared with the inner adapter, which writes it again in instantiateItem; both assignments
     * take mAdapter.getCount().
     */
    private int dotsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pageviewer);

        // Locate ViewPager
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Create the adapter for the wizard pages
        mAdapter = new CustomPagerAdapter(this, mResources);

        // Binds the Adapter to the ViewPager
        mViewPager.setAdapter(mAdapter);

        // Set current item to 0
        mViewPager.setCurrentItem(0);

        // Capture page swipes
        mViewPager.setOnPageChangeListener(this);

        // Must follow the adapter assignment, since it sizes the dots from mAdapter.getCount().
        setPageViewIndicator();


    }

    private void setPageViewIndicator() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        // One dot per page, each jumping the pager to its own index on touch; for example,
        // touching dots[2] shows the third page.
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(WizardActivity.this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            final int presentPosition = i;
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //handle touch
                    mViewPager.setCurrentItem(presentPosition);
                    return true;
                }

            });

        }

    }

    /**
     * Being a non-static inner class, the adapter reads the activity's mViewPager, mAdapter and
     * dotsCount and starts activities through WizardActivity.this.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        LayoutInflater mLayoutInflater;
        private int[] mResources;
        /**
         * Reassigned on each instantiateItem call, so it holds the dot row of the most recently
         * inflated page.
         */
        private LinearLayout pager_indicator;
        private ImageView[] dots;


        public CustomPagerAdapter(Context context, int[] resources) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.mResources = resources;
        }

        @Override
        public int getCount() {
            return mResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as its key object, so an
            // identity comparison is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.wizardImageView);
            pager_indicator = (LinearLayout) itemView.findViewById(R.id.viewPagerCountDots);
            imageView.setImageResource(mResources[position]);

            dotsCount = mAdapter.getCount();
            dots = new ImageView[dotsCount];

            ImageButton wizard_image_button = (ImageButton) itemView.findViewById(R.id.imageWizardBtn);

            TextView wizard_text_title = (TextView) itemView.findViewById(R.id.label_description_title);
            TextView wizard_text_description = (TextView) itemView.findViewById(R.id.label_description);
            RobotoButton startBtn = (RobotoButton) itemView.findViewById(R.id.getstartedbutton);


            this.setWizardImageText(wizard_image_button, wizard_text_title, wizard_text_description, position, startBtn);

            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(WizardActivity.this, MainMenuPageActivity.class);
                    startActivity(intent);
                    // Finishing removes the wizard from the back stack, so leaving the main menu
                    // does not return here.
                    WizardActivity.this.finish();

                }
            });

            // Builds this page's dot row inside pager_indicator; touching a dot scrolls the shared
            // pager, not just this page.
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(mContext);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                final int presentPosition = i;
                dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        //handle touch
                        mViewPager.setCurrentItem(presentPosition);
                        return true;
                    }

                });
                pager_indicator.addView(dots[i], params);

            }

            for (int i = 0; i < dotsCount; i++) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }

            // Only the dot at this page's own position is highlighted, so each indicator is fixed
            // when its page is inflated; the page at position 2, for example, always shows its
            // third dot selected.
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));


            // The pager needs the page added to the container here; destroyItem later removes the
            // same view.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        /**
         * Picks the icon and strings by position: pages 0 to 2 label the button SKIP and page 3
         * labels it GET_STARTED, yet the same click handler opens the main menu whatever the
         * label.
         */
        public void setWizardImageText(ImageButton mBtn, TextView mLabelDescriptionTitle, TextView mLabelDescription, int position, RobotoButton startBtn) {
            if (position == 0) {
                mBtn.setBackground(getDrawable(R.drawable.wizardprofile));

                mLabelDescriptionTitle.setText(WizardActivity.this.getString(Enums.TextMapping.SERVICES_PAGE_BTN_PROFILE));
                mLabelDescription.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_PROFILE_TEXT));
                startBtn.setText(WizardActivity.this.getString(Enums.TextMapping.SKIP));

            } else if (position == 1) {
                mBtn.setBackground(getDrawable(R.drawable.wizardindvdec));

                mLabelDescriptionTitle.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_INDVSUB));
                mLabelDescription.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_INDVSUB_TEXT));
                startBtn.setText(WizardActivity.this.getString(Enums.TextMapping.SKIP));

            } else if (position == 2) {
                mBtn.setBackground(getDrawable(R.drawable.wizardgroup));

                mLabelDescriptionTitle.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_GRPSUB));
                mLabelDescription.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_GRPSUB_TEXT));
                startBtn.setText(WizardActivity.this.getString(Enums.TextMapping.SKIP));


            } else if (position == 3) {
                mBtn.setBackground(getDrawable(R.drawable.barcode));

                mLabelDescriptionTitle.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_DE_NO));
                mLabelDescription.setText(WizardActivity.this.getString(Enums.TextMapping.WIZARD_DENO_TEXT));
                startBtn.setText(WizardActivity.this.getString(Enums.TextMapping.GET_STARTED));
            }
        }
    }

    /**
     * Only page selection is acted on; scroll progress and scroll state changes do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Highlight the dot of the selected page
    @Override
    public void onPageSelected(int position) {

        // All dots are cleared first so exactly one stays marked; selecting page 1 after page 3
        // leaves only dots[1] selected.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }


    // All keys are consumed on the wizard
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super means the base key handling never runs for any key.
        return true;
    }

    @Override
    public void onClick(View view) {

    }

}
