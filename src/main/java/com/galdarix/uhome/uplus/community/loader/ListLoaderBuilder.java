/*
 * Holds a RecyclerView and a listener until build creates a ListLoader, which attaches its scroll
 * listener to that view; with and create are the same entry point.
 */
package com.galdarix.uhome.uplus.community.loader;

import android.support.v7.widget.RecyclerView;

/**
 * 为RecyclerView建一个ListLoader
 */
public class ListLoaderBuilder {

    private final RecyclerView recyclerView;
    private final ListLoader.ListLoaderListener listener;

    private ListLoaderBuilder(RecyclerView recyclerView, ListLoader.ListLoaderListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public static ListLoaderBuilder with(RecyclerView recyclerView, ListLoader.ListLoaderListener listener) {
        return new ListLoaderBuilder(recyclerView, listener);
    }

    public static ListLoaderBuilder create(RecyclerView recyclerView, ListLoader.ListLoaderListener listener) {
        return with(recyclerView, listener);
    }

    /**
     * Each call makes a new ListLoader, which adds another scroll listener to the same view.
     */
    public ListLoader build() {
        return new ListLoader(recyclerView, listener);
    }
}
