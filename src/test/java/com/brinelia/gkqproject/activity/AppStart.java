/*
 * Test that launches the app through the shared StartedApp setup and prints the login window's
 * view tree. It prints one line per view, indented two spaces per level, giving the class name,
 * the resource id name, the text and size for text views, and a marker for views that are gone or
 * invisible.
 */
package com.brinelia.gkqproject.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: starts the app as the host would and prints what the login screen shows.
 */
public class AppStart extends StartedApp {

    @Test
    public void show() {
        System.out.println("API stand-in at " + server.url);
        print(login.getWindow().getDecorView(), "");
    }

    private void print(View view, String indent) {
        // Views without an id print no id instead of asking the resources for a name that does not
        // exist.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" size " + ((TextView) view).getTextSize() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            // Recursion visits children in layout order, so the printout follows the tree depth
            // first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
