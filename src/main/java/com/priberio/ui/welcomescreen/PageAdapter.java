/*
 * Adapts a PageItemSource to the pager. Each page is inflated from one layout, and its views are
 * wrapped in a PageItemHolder for the source to fill. The page is then added to the container and
 * registered with the pager by position, so destroyItem can look it up and remove it.
 */
package com.priberio.ui.welcomescreen;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.widget.PriberioTextView;

final class PageAdapter extends PagerAdapter {

	private PageItemSource itemSource;
	
	final PriberioViewPagerWidget pager;
	
	public PageAdapter(PriberioViewPagerWidget pager, PageItemSource itemSource) {
		this.pager = pager;
		this.itemSource = itemSource;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated with no parent, so the addView call below gives it both dimensions
		// matching the container.
		ViewGroup itemRoot = (ViewGroup) pager.inflater.inflate(R.layout.priberio_view_pager_widget_item, null);
		
		PageItemHolder holder = new PageItemHolder(pager);
		holder.imageView = (ImageView) itemRoot.findViewById(R.id.priberio_view_pager_item_image_view);
		holder.topTextView = (PriberioTextView) itemRoot.findViewById(R.id.priberio_view_pager_item_top_text_view);
		
		if (itemSource != null){
			itemSource.populateItem(position, holder);
		}
		
		container.addView(itemRoot, -1, -1);
		
		pager.setViewForPosition(itemRoot, position);
		
		return itemRoot;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pager.getViewForPosition(position));
	}

	@Override
	public final int getCount() {
		return itemSource != null ? itemSource.getItemCount() : 0;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// For an OutlineContainer, the page object matches its first child rather than the
		// container itself.
		if(view instanceof OutlineContainer) {
			return ((OutlineContainer)view).getChildAt(0) == object;
		} else {
			return view == object;
		}
	}
}
