package com.zendador.cloud.platform.strategy.core.framework.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;

/** A screen that tells the user something: its title and message; subclasses make them from their own route params. */
@RouterName("remote$status")
public class DefaultMessageActivity extends AppCompatActivity {
    @RouterParam("title")
    protected String title;
    @RouterParam("message")
    protected String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.inject(this);
        onInjected();
        setContentView(android.R.layout.simple_list_item_2);
        ((TextView) findViewById(android.R.id.text1)).setText(title);
        ((TextView) findViewById(android.R.id.text2)).setText(message);
    }

    /** Called after the route params are injected, before title and message are shown. */
    protected void onInjected() {
    }
}
