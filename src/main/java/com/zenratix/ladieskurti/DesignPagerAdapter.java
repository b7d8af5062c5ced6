/*
 * Supplies a pager with one ImageView per drawable id. The pager reads the page total from
 * getCount and builds and attaches the page at a position through instantiateItem. It matches
 * pages to keys with isViewFromObject and detaches them in destroyItem.
 */
package com.zenratix.ladieskurti;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

// One page a design: the image of each of the season's drawables.
public class DesignPagerAdapter<T extends Context> extends PagerAdapter {

    private final T context;
    private final int[] drawableIds;

    public DesignPagerAdapter(T context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableIds[position]);
        container.addView(imageView);
        // The ImageView is itself the page key, so isViewFromObject compares by identity and
        // destroyItem can cast the key straight back to a View.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
