/*
 * Feeds ChoosePlaceScreen's places into a list, reading screen.places on every call so the rows
 * follow the screen's current data. Rows are reused through a PlaceViewHolder kept in the view
 * tag. Tapping a row's inner container passes that row's place to screen.onLocationSelected.
 */
package com.priberio.ui.upload;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.network.places.PlaceInfo;

final class PlaceListAdapter
  extends BaseAdapter
{
  final ChoosePlaceScreen screen;

  private PlaceListAdapter(ChoosePlaceScreen place)
  {
    this.screen = place;
  }

  /**
   * Items and ids are just the position, boxed or widened, so callers get no PlaceInfo from these.
   */
  public final Object getItem(int p)
  {
    return Integer.valueOf(p);
  }

  public final long getItemId(int p)
  {
    return Integer.valueOf(p).intValue();
  }

  public final int getCount()
  {
    // A null list counts as empty.
    return this.screen.places == null ? 0 : this.screen.places.size();
  }

  public final View getView(final int position, View oldView, android.view.ViewGroup parent)
  {
	  PlaceViewHolder holder;
    if (oldView == null) {
      holder = new PlaceViewHolder((byte) 0);
      oldView = this.screen.inflater.inflate(R.layout.list_place_item, null);
      holder.nameView = ((TextView)oldView.findViewById(R.id.place_name));
      holder.outerContainer = ((ViewGroup)oldView.findViewById(R.id.place_item_most_external_container));
      holder.innerContainer = ((ViewGroup)oldView.findViewById(R.id.container_view));
      oldView.setTag(holder);
    } else {
      holder = (PlaceViewHolder)oldView.getTag();
    }
    
    Resources res = this.screen.getResources();
    final PlaceInfo place = this.screen.places.get(position);
    // The parsers give PlaceInfo the name as its id (the picker shows getId() too).
    holder.nameView.setText(place.getId());
    // The listener is replaced on every bind, so a reused row always reports the place it now
    // shows.
    holder.innerContainer.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        PlaceListAdapter.this.screen.onLocationSelected(place);
      }
    });
    
    int externalPadding = res.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
    int topPadding = 0;
    int bottomPadding = 0;
    // The first row gets top padding and the last row gets bottom padding. With a single place
    // only the top padding is applied, because the first branch wins.
    if (position == 0)
    {
      topPadding = externalPadding;
    }
    else if (position == this.screen.places.size() - 1)
    {
      bottomPadding = externalPadding;
    }
    
    holder.outerContainer.setPadding(externalPadding, topPadding, externalPadding, bottomPadding);

    return oldView;
  }

  /**
   * The byte is ignored; this constructor only delegates to the private one, which code outside
   * the class cannot reach.
   */
  PlaceListAdapter(ChoosePlaceScreen screen, byte marker)
  {
    this(screen);
  }
}
