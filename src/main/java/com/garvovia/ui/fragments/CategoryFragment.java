/*
 * One web tab: it gives WebFragment its page address, has no presenter, and load() reloads it with
 * the current token if the tab exists.
 */
package com.garvovia.ui.fragments;

/**
 * The shop's category page.
 */
public class CategoryFragment extends WebFragment<Object> {
    @Override
    protected String getUrl() {
        return "https://m.shop.example/category";
    }

    @Override
    public Object newP() {
        return null;
    }

    public static void load() {
        load(CategoryFragment.class);
    }
}
