/*
 * Collects matching image files from the two public folders, sorts them and feeds a three-column
 * RecyclerView whose taps edit the selection. The result goes to the activity under
 * GalleryActivity.SELECTED_IMAGES as absolute paths with RESULT_OK, or as RESULT_CANCELED on back.
 * The settings are copied from GalleryActivity fields in onViewCreated, so they must be set there
 * before this view is built. The fragment and its adapter share photos and selected.
 */
package com.example.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.gallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Grid of the photos under the public Pictures and DCIM folders, newest first. With a maximum of
 * one photo a tap returns it at once; otherwise taps mark photos and Done returns them.
 */
public class PhotosFragment extends Fragment {

    private final List<File> photos = new ArrayList<>();
    // Marked photos in the order they were marked.
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * A value of 1 or less makes a single tap return that photo at once.
     */
    private int maxSelectionPhotos;
    /**
     * A value of 0 or less means Done accepts any number, including none.
     */
    private int exactSelectionPhotos;
    private boolean showPng;
    private boolean showGif;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_photos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreate: a restored fragment is created before the activity
        // has read its extras.
        GalleryActivity activity = (GalleryActivity) getActivity();
        maxSelectionPhotos = activity.maxSelectionPhotos;
        exactSelectionPhotos = activity.exactSelectionPhotos;
        showPng = activity.SHOW_PNG;
        showGif = activity.SHOW_GIF;
        // Cleared first so rebuilding the view does not list every file twice.
        photos.clear();
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // Sorts by modification time, newest first. Ties fall back to path order, so files saved
        // in the same millisecond keep a fixed order.
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byDate = Long.compare(b.lastModified(), a.lastModified());
                return byDate != 0 ? byDate : a.getPath().compareTo(b.getPath());
            }
        });

        RecyclerView rvPhotos = view.findViewById(R.id.rvPhotos);
        rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvPhotos.setAdapter(new PhotosAdapter());
    }

    private void findPhotos(File dir) {
        // listFiles gives null for something that isn't a readable directory; that case and a null
        // folder both add nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            // Recurses into every subfolder with no depth limit, so nested albums are included.
            if (file.isDirectory())
                findPhotos(file);
            else if (isPhoto(file.getName()))
                photos.add(file);
        }
    }

    private boolean isPhoto(String name) {
        // Locale.US keeps the lowercasing independent of the device language. For example,
        // "IMG.JPG" becomes "img.jpg" and matches.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || (showPng && lower.endsWith(".png"))
                || (showGif && lower.endsWith(".gif"));
    }

    public void onDoneClick() {
        // For example, with an exact count of 3 and two photos marked, a toast is shown and the
        // screen stays open.
        if (exactSelectionPhotos > 0 && selected.size() != exactSelectionPhotos) {
            Toast.makeText(getActivity(), getString(R.string.select_exact_photos, exactSelectionPhotos), Toast.LENGTH_SHORT).show();
            return;
        }
        returnPhotos(selected);
    }

    public void onBackPressed() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void returnPhotos(ArrayList<String> paths) {
        Intent intent = new Intent();
        // A copy is passed, so later edits to the selected list don't reach the intent.
        intent.putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, new ArrayList<>(paths));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void onPhotoClick(int position) {
        String path = photos.get(position).getAbsolutePath();
        // Single-pick mode ignores the marked list and returns only the tapped photo.
        if (maxSelectionPhotos <= 1) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            returnPhotos(paths);
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxSelectionPhotos) {
            selected.add(path);
        }
    }

    private class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            File file = photos.get(position);
            // Glide is bound to the fragment, so its loads follow the fragment's lifecycle.
            // centerCrop fills the cell.
            Glide.with(PhotosFragment.this).load(file).centerCrop().into(holder.ivPhoto);
            // Set on every bind because holders are recycled and may still show an earlier photo's
            // marker.
            holder.vSelected.setVisibility(selected.contains(file.getAbsolutePath()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivPhoto;
            final View vSelected;

            ViewHolder(View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.ivPhoto);
                vSelected = itemView.findViewById(R.id.vSelected);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the item is gone or awaiting layout, so the tap is
                        // dropped.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        onPhotoClick(position);
                        // Rebinds this cell so its marker matches the new selection state.
                        notifyItemChanged(position);
                    }
                });
            }
        }
    }
}
