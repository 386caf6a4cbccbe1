package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.app.PriberioFragment;
import com.priberio.app.PriberioFragmentActivity;
import com.priberio.log.ErrorLogger;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.topbar.TopBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Base class for all fragments that are used as tabs, this includes all fragments contained as tabs in a tabs page ("SnapTabs").
 *
 */
public abstract class BaseTabFragment extends PriberioFragment
{	
    /**
     * Not read or assigned anywhere in this class.
     */
    public Handler	    handler;

    protected boolean	initialized;
    private boolean 	visible;
    protected FrameLayout 				tabContentFrame;
    protected TabPagerAdapter			tabAdapter;
    protected ViewGroup					dropShadowContainer;
    public PriberioFragmentActivity        hostActivity;
    public ViewPager                    viewPager;
    public boolean                      attached;
    public View            				rootView;
    protected Set<GalleryImageView>		pendingImages;
    protected View 						headerView;

    /**
     * Gets the translation key ids of the titles of the tabs in the tabs page.
     * This method is only called if hasTopBar() returns true. If it returns null or an
     * empty array, no click listeners are set up for the tabs.
     * 
     * @return
     * 		Keys to look up translations for tab titles.
     */
    protected abstract int[] getTabTitleIds();
    
    /**
     * Builds and returns the header view. Will only get called if hasTopBar() returns true.
     * 
     * @return
     * 		The header view, or null if unused.
     */
    protected abstract View createHeaderView();
    
    /**
     * Called after the tabs are set up. Can be used for unrelated tab setup logic or tabs dependent logic.
     */
    protected abstract void onTabsReady();
    
	/**
	 * Marks the tab as hidden and releases all pending images.
	 */
    public void onTabHidden()
    {
    	// onStop calls this only while visible is true, so clearing it first keeps a later stop
    	// from cancelling images twice.
    	visible = false;
        releasePendingImages();
    }
    
    /**
     * @return true if this tab should include the top bar
     */
    protected boolean hasTopBar()
    {
    	return true;
    }
    
    /**
     * @return true if this tab should include the snap tabs bar
     */
    protected boolean hasSnapTabs()
    {
    	return true;
    }
    
    /**
     * Null images are ignored. The set stores each view once, so adding the same view again has no
     * effect.
     */
    public final void addPendingImage(GalleryImageView image)
    {
        if(image != null)
        {
            getOrCreatePendingImages().add(image);
        }
    }

    public final void removePendingImage(GalleryImageView image)
    {
        if(image != null)
        {
            getOrCreatePendingImages().remove(image);
        }
    }

    /**
     * Cancels every pending image, then drops the set. The next add creates a fresh set. Does
     * nothing if no image was ever added.
     */
    public final void releasePendingImages()
    {
        if(pendingImages != null)
        {
            for(GalleryImageView view : pendingImages)
            {
                view.stopSlideshow();
            }

            pendingImages.clear();
            pendingImages = null;
        }
    }
    
    private Set<GalleryImageView> getOrCreatePendingImages()
    {
        if(pendingImages == null)
        {
            pendingImages = new HashSet<GalleryImageView>();
        }

        return pendingImages;
    }

    /**
     * Builds and sets content in the top bar.
     */
    public void setupTabs()
    {
    	// Set before the host check, so a tab in any other activity still counts as visible even
    	// though the rest of setup is skipped.
    	visible = true;

    	// Only a RootTabActivity gets top bar content, padding and onTabsReady.
    	if (!(hostActivity instanceof RootTabActivity)) {
    		return;
    	}
    	
    	tabContentFrame = (FrameLayout) hostActivity.findViewById(R.id.tabcontent);
    	dropShadowContainer = (ViewGroup) hostActivity.findViewById(R.id.dropshadows_overlay_container);
    	
    	if(hasTopBar())
    	{
	    	headerView = createHeaderView();
	    	
	    	// Listeners are built only for a non-empty title array. The double-brace list runs its
	    	// initializer right here, so viewPager must already be set.
	    	if(getTabTitleIds() != null && getTabTitleIds().length != 0)
	    	{
	            ((RootTabActivity) hostActivity).setTopBarContent(headerView, getTabTitleIds(), new ArrayList<View.OnClickListener>()
	            {{
	            	for(int i = 0; i < viewPager.getAdapter().getCount(); i++)
	            	{
	                    // i changes on every pass; this final copy gives each listener its own
	                    // index.
	                    final int tabIndex = i;
	                    
	            		add(new View.OnClickListener()
	                	{
	                        @Override
	                        public void onClick(View v)
	                        {
	                        	onTabSelected(tabIndex);
	                            viewPager.setCurrentItem(tabIndex);
	                        }
	                    });
	            	}
	            }});
	    	}
	    	else
	    	{
	            ((RootTabActivity) hostActivity).setTopBarContent(headerView, getTabTitleIds());
	    	}
    	}
    	
        // Casts hostActivity to RootTabActivity. Calling this from outside setupTabs with any
        // other host throws ClassCastException.
        updateTabBar();

        int snapTabsHeight = 0;
        int topBarHeight = 0;
        Resources resources = getResources();
        
        if(hasSnapTabs())
        {
            snapTabsHeight = resources.getDimensionPixelSize(R.dimen.snaptabs_height);
        }
        
        // A null title array gives the regular height. A non-null array, even an empty one, gives
        // the taller with-tabs height.
        if(hasTopBar())
        {
        	if(getTabTitleIds() == null)
        		topBarHeight = resources.getDimensionPixelSize(R.dimen.top_bar_regular_height);
        	else
        		topBarHeight = resources.getDimensionPixelSize(R.dimen.top_bar_with_tabs_height);
        }
        
        // Keeps the content and drop shadows clear of the top bar and the snap tabs. A bar that is
        // absent adds 0 padding.
        tabContentFrame.setPadding(0, topBarHeight, 0, snapTabsHeight);
        dropShadowContainer.setPadding(0, topBarHeight, 0, snapTabsHeight);

        onTabsReady();
    }
    
    protected void onTabSelected(int index)
    {
    	
    }
    
    public void updateTabBar()
    {
        RootTabActivity.setSnapTabsVisible(hasSnapTabs());
        ((RootTabActivity) hostActivity).setTopBarVisible(hasTopBar());
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Tabs are built on the first resume only; later resumes leave them as they are.
        if (!initialized)
        {
            initialized = true;
            setupTabs();
        }
    }
    
    public final boolean isTabVisible()
    {
    	return visible;
    }

    @Override
    public void onStop()
    {
    	if(visible)
    		onTabHidden();
    	
        super.onStop();
    }

    protected final NotificationsBarIndicator getNotificationsBarIndicator()
    {
        return getTopBar().getNewStoriesIndicator();
    }

    protected final TopBar getTopBar()
    {
        // Logging does not stop the call below, which still needs a non-null rootView whose
        // context is a RootTabActivity.
        if (rootView == null)
        {
            ErrorLogger.logError(getTag(), "fragment view is null, causing getTopBar() to crash on NPE");
        }

        return ((RootTabActivity) rootView.getContext()).getTopBar();
    }

    protected final void clearTopBarState()
    {
        getTopBar().hideActionSheet();
    }

    protected final void resetTopBar()
    {
        getTopBar().showLoadingIndicator();
    }

    protected final void updateTopBar()
    {
        getTopBar().dismissLoadingIndicator();
    }

    /**
     * If the call throws, for example because getActivity() is null after detach, the runnable is
     * dropped without notice.
     */
    public final void runOnUiThreadSafely(SafeRunnable r)
    {
        try
        {
            getActivity().runOnUiThread(r);
        }
        catch(Exception e)
        {

        }
    }
    
    public boolean handleBackPressed()
    {
    	return false;
    }
    
    public boolean isRefreshable()
    {
    	return false;
    }
    
    @Override
    public void onConfigurationChanged(Locale locale)
    {
        super.onConfigurationChanged(locale);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        // The activity must be a PriberioFragmentActivity, or this cast throws before super.onAttach
        // runs.
        attached = true;
    	hostActivity = (PriberioFragmentActivity) activity;
        super.onAttach(activity);
    }
    
    @Override
    public void onDetach()
    {
        attached = false;
        super.onDetach();
    }
}
