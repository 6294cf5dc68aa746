/*
 * Shows one product from the extras of the intent that started it, and passes those values on to
 * the install screen. onCreate reads the strings once, fills the toolbar, image, description and
 * size views, and keeps the values as locals for the install button's listener.
 */
package com.galsavel.cars.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galsavel.cars.Config;
import com.galsavel.cars.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the product that FragmentRecent hands over in its extras; the button opens its install
 * screen.
 */
public class ActivityProductDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // An extra the sender left out comes back null, and the size line then reads "Size: null",
        // because string concatenation writes a null reference as the word null.
        Intent i = getIntent();
        String title = i.getStringExtra("title");
        String image = i.getStringExtra("image");
        String status = i.getStringExtra("product_status");
        String archiveFile = i.getStringExtra("item_archive_file");
        String size = i.getStringExtra("size_archive_file");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // The image URL is the panel base address, then upload/product/, then the image extra:
        // with "red_racer.png" it ends in upload/product/red_racer.png. ic_loading shows until
        // Picasso's load finishes.
        Picasso.with(this).load(Config.ADMIN_PANEL_URL + "upload/product/" + image)
                .placeholder(R.drawable.ic_loading).into((ImageView) findViewById(R.id.product_image));
        ((TextView) findViewById(R.id.product_description)).setText(i.getStringExtra("product_description"));
        ((TextView) findViewById(R.id.product_size)).setText("Size: " + size);

        findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install screen reads two values under other keys: the image goes out as
                // product_image and the title as product_name. The anonymous listener can read
                // these locals only because none of them is reassigned.
                Intent install = new Intent(ActivityProductDetail.this, ActivityInstall.class);
                install.putExtra("item_archive_file", archiveFile);
                install.putExtra("product_image", image);
                install.putExtra("product_name", title);
                install.putExtra("product_status", status);
                install.putExtra("size_archive_file", size);
                startActivity(install);
            }
        });
    }
}
