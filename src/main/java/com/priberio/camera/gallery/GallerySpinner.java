/*
 * Custom drop-down that shows the current album title in a tappable header and expands a list of
 * albums below it. setAlbums fills the list through AlbumSpinnerAdapter and titles the header with
 * the first album. Tapping the header toggles the list, and expand and collapse keep the expanded
 * flag, the header's selected state and the arrow's rotation in step. Picking a row retitles the
 * header, forwards the click to the listener set through setOnItemSelectedListener and collapses
 * the list.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.camera.CameraUtils;
import com.priberio.camera.RotateImageView;
import com.priberio.widget.PriberioTextView;

import java.util.ArrayList;

public class GallerySpinner extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private PriberioTextView titleText;
    private ListView listView;
    private ArrayList<Album> albums;

    private RelativeLayout titleContainer;

    private boolean expanded = false;
    private AlbumSpinnerAdapter adapter;
    /**
     * Upper bound on header plus list height, 60% of the screen's longer side; a 1920 px side
     * gives 1152 px.
     */
    private final int maxHeight = (int) (com.priberio.util2.DisplayUtils.longerSidePx * 0.6);
    private RotateImageView triangleArrow;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public GallerySpinner(Context context)
    {
        super(context);
        initViews();
    }

    public GallerySpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public GallerySpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_gallery_spinner, this);
        listView = (ListView) findViewById(R.id.spinner_list_view);
        titleText = (PriberioTextView) findViewById(R.id.top_title_text_view);
        titleContainer = (RelativeLayout) findViewById(R.id.top_title_container);
        triangleArrow = (RotateImageView) findViewById(R.id.gallery_title_white_triange);
        titleContainer.setOnClickListener(this);
    }

    public final void setAlbums(ArrayList<Album> albums)
    {
        if (albums.size() > 0)
        {
            this.albums = albums;
            adapter = new AlbumSpinnerAdapter(GallerySpinner.this, getContext(), albums);
            listView.setAdapter(adapter);
            setVisibility(View.VISIBLE);

            listView.setOnItemClickListener(this);

            titleText.setText(com.priberio.util2.FormatUtils.toUpperCase(getContext(), albums.get(0).getTitle()));

            // Example: 48 px rows and 30 albums give 1440 px plus the header; above a 1152 px cap
            // the list is fixed at 1152 minus the header height. Before the first layout the
            // header reports a height of 0.
            int neededHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_spinner_item_height) * albums.size();
            neededHeight += titleContainer.getHeight();
            if (neededHeight > maxHeight)
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                lp.height = maxHeight - titleContainer.getHeight();
                listView.setLayoutParams(lp);
            }
        } else {
            // An empty list is never stored. The old list is the one the adapter was built on, so
            // clearing it also empties the rows; the header then shows the no-albums text and
            // visibility is left as it was.
            if (this.albums != null) {
                this.albums.clear();
            }

            if (this.albums == null || this.albums.isEmpty()) {
                String noAlbumsText = getContext().getResources().getString(R.string.gallery_spinner_no_available_albums);
                titleText.setText(noAlbumsText);
            }
        }
    }

    public final void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        itemSelectedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // position indexes the albums list directly, since the adapter rows follow that list in
        // order.
        Album selectedAlbum = albums.get(position);
        titleText.setText(com.priberio.util2.FormatUtils.toUpperCase(getContext(), selectedAlbum.getTitle()));
        if (itemSelectedListener != null)
        {
            itemSelectedListener.onItemSelected(adapterView, view, position, id);
        }
        collapse();
    }

    /**
     * Only updates the header title, without firing the listener; positions outside the list are
     * ignored.
     */
    public final void selectAlbum(int position)
    {
        if (position >= 0 && position < albums.size())
        {
            Album selectedAlbum = albums.get(position);
            titleText.setText(com.priberio.util2.FormatUtils.toUpperCase(getContext(), selectedAlbum.getTitle()));
        }
    }

    @Override
    public void onClick(View view)
    {
        // With no albums a tap on the header does nothing.
        if (albums != null && !albums.isEmpty())
        {
            if (expanded)
            {
                collapse();
            }
            else
            {
                if (!expanded)
                {
                    titleContainer.setSelected(true);
                    CameraUtils.expandView(listView);
                    triangleArrow.setRotation(180);
                    if (adapter != null)
                    {
                        // Refreshing the rows on expand lets descriptions such as media counts
                        // show current values.
                        adapter.notifyDataSetChanged();
                    }
                }
                expanded = true;
            }
        }
    }

    public final void collapse()
    {
        // Collapsing also scrolls the list back to its first row; the flag is cleared even when
        // the list is already collapsed.
        if (expanded)
        {
            titleContainer.setSelected(false);
            CameraUtils.collapseView(listView);
            listView.setSelection(0);
            triangleArrow.setRotation(0);
        }
        expanded = false;
    }
}
