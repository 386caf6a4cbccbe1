/*
 * Renders each album in the gallery spinner's drop-down list as a row with its title in upper case
 * and its description below. The spinner builds it over the same list it keeps and sets it on its
 * ListView.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priberio.R;
import com.priberio.util2.FormatUtils;
import com.priberio.widget.PriberioTextView;

import java.util.List;

final class AlbumSpinnerAdapter extends ArrayAdapter<Album>
{
    final GallerySpinner spinner;

    private final List<Album> albums;
    private final LayoutInflater inflater;

    public AlbumSpinnerAdapter(GallerySpinner spinner, Context context, List albums)
    {
        // Resource id 0 is passed because getView inflates the row layout itself.
        super(context, 0, albums);
        this.spinner = spinner;
        this.albums = albums;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View spinnerView = convertView;

        // A row scrolled out of view comes back as convertView and is refilled, so a layout is
        // inflated only for a new row.
        if (spinnerView == null)
        {
            spinnerView = inflater.inflate(R.layout.camera_gallery_spinner_item, null);
        }

        Album album = albums.get(position);

        PriberioTextView albumNameView = (PriberioTextView) spinnerView
                .findViewById(R.id.camera_gallery_fragment_spinner_item_textview);
        albumNameView.setText(FormatUtils.toUpperCase(getContext(), album.getTitle()));

        PriberioTextView countView = (PriberioTextView) spinnerView
                .findViewById(R.id.camera_gallery_fragment_spinner_item_description_textview);
        // For MediaAlbum the description is its media count as text.
        countView.setText(album.getDescription());
        return spinnerView;
    }
}
