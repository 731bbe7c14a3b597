/*
 * Empty AppCompatActivity subclass that adds no behavior of its own.
 */
package com.lorlerix.noresponse.ui;

public class ThemedBaseActivity extends android.support.v7.app.AppCompatActivity {
}
