/*
 * Shows a set of images in a horizontal list that snaps one image per page, starting with the one
 * the caller selected. onCreate initializes the image library, sets the layout and calls init;
 * readIntent reorders the list from the bundle extra, then setupRecycler hands it to the adapter.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.ApplicationLoader;

import app.imageviewer.ui.ImageViewerAdapter;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

import java.util.ArrayList;

public class ImageViewer extends AppCompatActivity
{
    private RecyclerView imageList;
    private ArrayList<String> images;

    private void init()
    {
        readIntent();
        setupRecycler();
    }

    private void setupRecycler()
    {
        imageList=findViewById(R.id.images);
        imageList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        imageList.setAdapter(new ImageViewerAdapter(images));
        // The snap helper makes each scroll settle on one full image, giving page-by-page swiping.
        new PagerSnapHelper().attachToRecyclerView(imageList);
    }

    private void readIntent()
    {
        // Moves the chosen image to the front so the list opens on it. Example: images a, b, c
        // with index 2 become c, a, b. Without a bundle, images stays null when passed to the
        // adapter.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        if(bundle!=null)
        {
            images=bundle.getStringArrayList("images");
            int index=bundle.getInt("index");
            String image=images.get(index);
            images.remove(index);
            images.add(0,image);
        }
    }

    public void close(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The image library is initialized with a Glide loader before setContentView inflates any
        // of its views.
        BigImageViewer.initialize(GlideImageLoader.with(ApplicationLoader.applicationContext));
        setContentView(R.layout.activity_image_viewer);
        init();
    }
}
