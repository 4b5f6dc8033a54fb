/*
 * Hosts the image compression screen: it inflates its layout and puts a new ImagesCompressFragment
 * into the layout_content container, committing even if the activity state has already been saved.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class ImagesCompressActivity extends ImmersiveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_compress);

        ImagesCompressFragment fragment = new ImagesCompressFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,
                fragment).commitAllowingStateLoss();
    }
}
