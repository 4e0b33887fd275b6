package com.prinolia.collection.base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens: an AppCompatActivity, so each can be handed on as a FragmentActivity. */
public class BaseActivity extends AppCompatActivity {
}
