/*
 * The home web tab: it gives WebFragment its address, has no presenter, and load() reloads it with
 * the current token when the tab exists.
 */
package com.garvovia.ui.fragments;

/**
 * The shop's home page.
 */
public class HomeFragment extends WebFragment<Object> {
    @Override
    protected String getUrl() {
        return "https://m.shop.example/";
    }

    @Override
    public Object newP() {
        return null;
    }

    public static void load() {
        load(HomeFragment.class);
    }
}
